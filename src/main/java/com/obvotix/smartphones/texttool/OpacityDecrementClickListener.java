/*
 * Click handler that lowers the owner's opacityPercent by one, never below 0, squeezes the opacity
 * minus button and applies the new value with setOpacity; at 0 nothing happens.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class OpacityDecrementClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    OpacityDecrementClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.opacityPercent > 0) {
            this.owner.opacityPercent = this.owner.opacityPercent - 1;
            ShapeStylePanel.squeeze(this.owner.opacityMinusButton);
            this.owner.setOpacity(this.owner.opacityPercent);
        }
    }
}
