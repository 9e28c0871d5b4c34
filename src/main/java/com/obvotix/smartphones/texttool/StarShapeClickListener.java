/*
 * Click handler that sets the owner's shape to ShapeTypeStar and then calls hidePanels, in that
 * order, ignoring which view was clicked.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.tools.shape.ToolShapeType;

final class StarShapeClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    StarShapeClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.setShape(ToolShapeType.ShapeTypeStar);
        this.owner.hidePanels();
    }
}
