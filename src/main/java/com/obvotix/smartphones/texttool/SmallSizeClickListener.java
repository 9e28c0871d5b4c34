/*
 * Click handler that applies a width of 13 to its DrawColorPanel, highlights the option for 13,
 * then hides the panel's widthContainer.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

    final class SmallSizeClickListener implements View.OnClickListener
    {
        final DrawColorPanel target;
        SmallSizeClickListener(DrawColorPanel t){
            target = t;
        }
        public final void onClick(View view) {
            //reset heights
            target.applyWidth(13.0F);
            target.highlightWidth(13.0F);
            target.hideView(target.widthContainer);
        }
    }
