/*
 * On click, applies the medium width of 28 and then asks the popup to notify its callback, which
 * fires only while the panel is visible.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class WidthMediumListener implements View.OnClickListener {
    final StrokeWidthPopup popup;

    WidthMediumListener(StrokeWidthPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.applyWidth(StrokeWidthPopup.MEDIUM_WIDTH);
        popup.notifyIfVisible();
    }
}
