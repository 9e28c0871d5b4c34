/*
 * Click handler that lowers the owner's borderWidth by one while it is above 0, squeezes the
 * border minus button and calls updateBorderWidth; at 0 the click is ignored.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class PointerDecrementClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    PointerDecrementClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.borderWidth > 0) {
            this.owner.borderWidth = this.owner.borderWidth - 1;
            ShapeStylePanel.squeeze(this.owner.borderMinusButton);
            this.owner.updateBorderWidth();
        }
    }
}
