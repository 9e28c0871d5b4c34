/*
 * Click listener that calls the popup's navigateBack, whichever view was clicked.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final ExportProjectPopup popup;

    RefreshClickListener(ExportProjectPopup exportProjectPopup) {
        this.popup = exportProjectPopup;
    }

    @Override
    public final void onClick(View arg0) {
        this.popup.navigateBack();
    }

}
