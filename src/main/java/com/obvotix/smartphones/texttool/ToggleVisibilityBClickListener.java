/*
 * Click handler for color slot 1: if selectionMark2 is VISIBLE it hides that mark and calls
 * showColors(1); otherwise it hides the panels and selects slot 1, passing true when in opacity
 * mode.
 */
package com.obvotix.smartphones.texttool;

import com.obvotix.smartphones.sharing.ShapeStyle;
import android.view.View;

final class ToggleVisibilityBClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ToggleVisibilityBClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.selectionMark2.getVisibility() == View.VISIBLE) {
            this.owner.selectionMark2.setVisibility(View.INVISIBLE);
            this.owner.showColors(1);
        } else {
            this.owner.hidePanels();
            this.owner.selectColorSlot(1, this.owner.colorOpacityMode == ShapeStyle.opacity);
        }
    }
}
