/*
 * Same one-step opacity decrease floored at 0, but the clicked view itself is passed to squeeze
 * instead of a fixed button; at 0 the click is ignored.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class OpacityDecrementViewClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    OpacityDecrementViewClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.opacityPercent > 0) {
            this.owner.opacityPercent = this.owner.opacityPercent - 1;
            ShapeStylePanel.squeeze(view);
            this.owner.setOpacity(this.owner.opacityPercent);
        }
    }
}
