package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.tools.shape.ShapeType;

/**
 * Applies the arrow shape, then hides the style panels once the choice is made.
 */
final class ArrowShapeClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ArrowShapeClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        ShapeStylePanel.access$9800(this.owner, ShapeType.ShapeTypeArrow);
        this.owner.hidePanels();
    }
}
