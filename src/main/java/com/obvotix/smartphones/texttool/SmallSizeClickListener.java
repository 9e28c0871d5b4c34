package com.obvotix.smartphones.texttool;

import android.view.View;

    /**
     * Small preset: sets both the size height and the oval Y to 13, then refreshes the panels at
     * the current widthContainer.
     */
    final class SmallSizeClickListener implements View.OnClickListener
    {
        final DrawColorPanel target;
        SmallSizeClickListener(DrawColorPanel t){
            target = t;
        }
        public final void onClick(View arg0) {
            //reset heights
            target.updateSizeHeight(13.0F);
            target.updateSizeOvalY(13.0F);
            target.updateOvalSizePanels(target.widthContainer);
        }
    }
