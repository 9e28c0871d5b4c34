/*
 * Click handler that hides the panels, calls toggleFillBorder and then reselects the current
 * selectedIndex, passing true only when the panel is in opacity mode.
 */
package com.obvotix.smartphones.texttool;

import com.obvotix.smartphones.sharing.ShapeStyle;
import android.view.View;

final class ResetAllClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ResetAllClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        this.owner.hidePanels();
        this.owner.toggleFillBorder();
        this.owner.selectColorSlot(this.owner.selectedIndex, this.owner.colorOpacityMode == ShapeStyle.opacity);
    }
}
