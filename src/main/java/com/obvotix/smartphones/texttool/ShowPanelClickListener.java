/*
 * Click handler that hides the panels and then, if the border container is INVISIBLE, shows it
 * with showWithAnimation. Portrait passes the display width in pixels; landscape first sets the
 * container VISIBLE and passes the display height instead.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.utility.DeviceUtils;

final class ShowPanelClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ShowPanelClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.hidePanels();
        // Opens only from INVISIBLE; a VISIBLE or GONE container is left as it is.
        if (this.owner.borderContainer.getVisibility() == View.INVISIBLE) {
            if (DeviceUtils.isPortrait()) {
                this.owner.showWithAnimation(this.owner.borderContainer, DeviceUtils.getDisplayMetrics(this.owner.activity).widthPixels);
            } else {
                this.owner.borderContainer.setVisibility(View.VISIBLE);
                this.owner.showWithAnimation(this.owner.borderContainer, DeviceUtils.getDisplayMetrics(this.owner.activity).heightPixels);
            }
        }
    }
}
