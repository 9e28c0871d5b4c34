/*
 * Click handler that applies a width of 21 to its DrawColorPanel, highlights the option for 21,
 * then hides the panel's widthContainer.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

    final class LargeSizeClickListener implements View.OnClickListener
    {
        final DrawColorPanel target;
        LargeSizeClickListener(DrawColorPanel t){
            target = t;
        }
        public final void onClick(View view) {
            //reset heights
            target.applyWidth(21.0F);
            target.highlightWidth(21.0F);
            target.hideView(target.widthContainer);
        }
    }
