package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.tools.shape.ShapeType;

/**
 * Applies the line shape, then hides the style panels once the choice is made.
 */
final class LineShapeClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    LineShapeClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        ShapeStylePanel.access$9800(this.owner, ShapeType.ShapeTypeLine);
        this.owner.hidePanels();
    }
}
