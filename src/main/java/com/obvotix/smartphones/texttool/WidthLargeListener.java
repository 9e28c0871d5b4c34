/*
 * On click, applies the large width of 40 and then asks the popup to notify its callback, which
 * fires only while the panel is visible.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class WidthLargeListener implements View.OnClickListener {
    final StrokeWidthPopup popup;

    WidthLargeListener(StrokeWidthPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.applyWidth(StrokeWidthPopup.LARGE_WIDTH);
        popup.notifyIfVisible();
    }
}
