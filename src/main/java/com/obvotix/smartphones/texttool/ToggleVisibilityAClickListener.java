/*
 * Click handler for color slot 0: if selectionMark1 is VISIBLE it hides that mark and calls
 * showColors(0); otherwise it hides the panels and selects slot 0, passing true when in opacity
 * mode.
 */
package com.obvotix.smartphones.texttool;

import com.obvotix.smartphones.sharing.ShapeStyle;
import android.view.View;

final class ToggleVisibilityAClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ToggleVisibilityAClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.selectionMark1.getVisibility() == View.VISIBLE) {
            this.owner.selectionMark1.setVisibility(View.INVISIBLE);
            this.owner.showColors(0);
        } else {
            this.owner.hidePanels();
            this.owner.selectColorSlot(0, this.owner.colorOpacityMode == ShapeStyle.opacity);
        }
    }
}
