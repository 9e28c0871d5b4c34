/*
 * Same one-step borderWidth increase capped at maxBorderWidth, but the clicked view itself is
 * passed to pulse instead of a fixed button; at the cap nothing happens.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class PointerIncrementViewClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    PointerIncrementViewClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.borderWidth < this.owner.maxBorderWidth) {
            this.owner.borderWidth = this.owner.borderWidth + 1;
            ShapeStylePanel.pulse(view);
            this.owner.updateBorderWidth();
        }
    }
}
