/*
 * On click, applies the small width of 14 and then asks the popup to notify its callback, which
 * fires only while the panel is visible.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class WidthSmallListener implements View.OnClickListener {
    final StrokeWidthPopup popup;

    WidthSmallListener(StrokeWidthPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.applyWidth(StrokeWidthPopup.SMALL_WIDTH);
        popup.notifyIfVisible();
    }
}
