/*
 * Click handler for color slot 2: if selectionMark3 is VISIBLE it hides that mark and calls
 * showColors(2); otherwise it hides the panels and selects slot 2, passing true when in opacity
 * mode.
 */
package com.obvotix.smartphones.texttool;

import com.obvotix.smartphones.sharing.ShapeStyle;
import android.view.View;

final class ToggleVisibilityCClickListener implements View.OnClickListener {
    final ShapeStylePanel owner;

    ToggleVisibilityCClickListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.selectionMark3.getVisibility() == View.VISIBLE) {
            this.owner.selectionMark3.setVisibility(View.INVISIBLE);
            this.owner.showColors(2);
        } else {
            this.owner.hidePanels();
            this.owner.selectColorSlot(2, this.owner.colorOpacityMode == ShapeStyle.opacity);
        }
    }
}
