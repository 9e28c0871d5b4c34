/*
 * Click handler that hides the panels, flips the owner's shadowOn flag and then calls updateShadow
 * once the flag has changed.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class ToggleFlagClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ToggleFlagClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.hidePanels();
        this.owner.shadowOn = !this.owner.shadowOn;
        this.owner.updateShadow();
    }
}
