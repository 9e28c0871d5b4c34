/*
 * Click handler that raises the owner's opacityPercent by one, never above 100, pulses the opacity
 * plus button and applies the value with setOpacity; at 100 nothing happens.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class OpacityIncrementClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    OpacityIncrementClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.opacityPercent < 100) {
            this.owner.opacityPercent = this.owner.opacityPercent + 1;
            ShapeStylePanel.pulse(this.owner.opacityPlusButton);
            this.owner.setOpacity(this.owner.opacityPercent);
        }
    }
}
