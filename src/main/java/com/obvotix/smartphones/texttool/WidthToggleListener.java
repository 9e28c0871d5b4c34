/*
 * On each click, resizes the width panel along the toolbar axis and makes it visible through
 * setPanelSize; nothing here hides it.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.smartphones.display.ScreenLayout;

final class WidthToggleListener implements View.OnClickListener {
    final StrokeWidthPopup popup;

    WidthToggleListener(StrokeWidthPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        if (DeviceUtils.isPortrait()) {
            // Uses the same length formula as the popup's constructor: three tool cells less twice
            // the truncated edge thickness.
            StrokeWidthPopup.setPanelSize(popup.widthChangeLayout, ScreenLayout.toolWidth * 3 - (int) ScreenLayout.edgeThickness * 2);
        } else {
            StrokeWidthPopup.setPanelSize(popup.widthChangeLayout, ScreenLayout.toolHeight * 3 - (int) ScreenLayout.edgeThickness * 2);
        }
    }
}
