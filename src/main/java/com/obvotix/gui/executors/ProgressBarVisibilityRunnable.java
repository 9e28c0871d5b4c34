package com.obvotix.gui.executors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obvotix.explaineverything.R;

final class ProgressBarVisibilityRunnable implements Runnable {
    final boolean    _rp_newValue;
    final ViewGroup _rp_tabContainer;

    final ExportProjectPopup _rp_this;

    ProgressBarVisibilityRunnable(ExportProjectPopup exportProjectPopup, ViewGroup container, boolean newValue) {
        this._rp_this = exportProjectPopup;
        this._rp_tabContainer = container;
        this._rp_newValue = newValue;
    }

    /**
     * Hiding uses GONE, so the bar gives up its layout space. This changes a view, so it belongs
     * on the UI thread.
     */
    @Override
    public final void run() {
        ((ProgressBar) this._rp_tabContainer
                .findViewById(R.id.progress_bar))
                .setVisibility((this._rp_newValue ? View.VISIBLE : View.GONE));
    }
}
