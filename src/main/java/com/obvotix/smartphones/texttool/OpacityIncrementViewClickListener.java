/*
 * Same one-step opacity increase capped at 100, but the clicked view itself is passed to pulse
 * instead of a fixed button; at 100 the click is ignored.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class OpacityIncrementViewClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    OpacityIncrementViewClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.opacityPercent < 100) {
            this.owner.opacityPercent = this.owner.opacityPercent + 1;
            ShapeStylePanel.pulse(view);
            this.owner.setOpacity(this.owner.opacityPercent);
        }
    }
}
