package com.obvotix.smartphones.texttool;

import android.view.View;

/**
 * Hides the panels, resets, then reapplies the selection at selectedIndex.
 */
final class ResetAllClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ResetAllClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.hidePanels();
        ShapeStylePanel.access$12200(this.owner);
        ShapeStylePanel.access$11300(this.owner, this.owner.selectedIndex);
    }
}
