/*
 * Click handler that sets the owner's shape to ShapeTypeRectangle and then calls hidePanels, in
 * that order, ignoring which view was clicked.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.tools.shape.ToolShapeType;

final class RectangleShapeClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    RectangleShapeClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.setShape(ToolShapeType.ShapeTypeRectangle);
        this.owner.hidePanels();
    }
}
