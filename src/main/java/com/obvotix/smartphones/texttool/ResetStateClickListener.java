package com.obvotix.smartphones.texttool;

import android.view.View;

/**
 * Runs two reset steps on the panel, always in this order.
 */
final class ResetStateClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ResetStateClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        ShapeStylePanel.access$12900(this.owner);
        ShapeStylePanel.access$13000(this.owner);
    }
}
