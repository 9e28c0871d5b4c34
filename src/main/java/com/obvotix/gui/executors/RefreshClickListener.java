package com.obvotix.gui.executors;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final ExportProjectPopup _rp_this;

    RefreshClickListener(ExportProjectPopup exportProjectPopup) {
        this._rp_this = exportProjectPopup;
    }

    /**
     * This click navigates back rather than refreshing anything.
     */
    @Override
    public final void onClick(View arg0) {
        this._rp_this.navigateBack();
    }

}
