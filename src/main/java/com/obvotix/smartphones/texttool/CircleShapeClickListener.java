/*
 * Click handler that sets the owner's shape to ShapeTypeCircle and then calls hidePanels, in that
 * order, ignoring which view was clicked.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.tools.shape.ToolShapeType;

final class CircleShapeClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    CircleShapeClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.setShape(ToolShapeType.ShapeTypeCircle);
        this.owner.hidePanels();
    }
}
