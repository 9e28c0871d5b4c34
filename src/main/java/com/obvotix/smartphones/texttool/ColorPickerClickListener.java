/*
 * Click handler that only forwards to the owning panel's updateShapeChange; the clicked view is
 * not used.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class ColorPickerClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ColorPickerClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.updateShapeChange();
    }
}
