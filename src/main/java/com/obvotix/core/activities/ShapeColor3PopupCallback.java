/*
 * Dismiss callback for the third colour's picker: the controller hears of the dismissal first, and
 * then the activity's toolbarController is cleared.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.executors.ColorPickerController;
import com.obvotix.gui.executors.PopupDismissListener;

final class ShapeColor3PopupCallback implements PopupDismissListener {
    final ShapeColor3LongClickListener owner;
    final ColorPickerController togglePopup;
    ShapeColor3PopupCallback(ShapeColor3LongClickListener owner, ColorPickerController togglePopup) {
        this.owner = owner;
        this.togglePopup = togglePopup;
    }

    @Override
    public final void onDismissed() {
    	togglePopup.onDismissed();
        // Without this reset none of the colour long-press handlers could open a picker again.
        owner.activity.toolbarController = null;
    }
}
