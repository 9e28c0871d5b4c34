/*
 * Click handler that raises the owner's borderWidth by one while it is below maxBorderWidth,
 * pulses the border plus button and calls updateBorderWidth; at the maximum it does nothing.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class PointerIncrementClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    PointerIncrementClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.borderWidth < this.owner.maxBorderWidth) {
            this.owner.borderWidth = this.owner.borderWidth + 1;
            ShapeStylePanel.pulse(this.owner.borderPlusButton);
            this.owner.updateBorderWidth();
        }
    }
}
