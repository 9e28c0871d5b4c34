/*
 * Same one-step borderWidth decrease floored at 0, but the clicked view itself is passed to
 * squeeze instead of a fixed button; at 0 nothing happens.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class PointerDecrementViewClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    PointerDecrementViewClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.borderWidth > 0) {
            this.owner.borderWidth = this.owner.borderWidth - 1;
            ShapeStylePanel.squeeze(view);
            this.owner.updateBorderWidth();
        }
    }
}
