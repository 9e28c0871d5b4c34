/*
 * Shows or hides the progress bar inside the given tab container when run. Hiding uses GONE, so
 * the bar gives up its layout space.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obvotix.explaineverything.R;

final class ProgressBarVisibilityRunnable implements Runnable {
    final boolean    visible;
    final ViewGroup tabContainer;

    final ExportProjectPopup popup;

    ProgressBarVisibilityRunnable(ExportProjectPopup exportProjectPopup, ViewGroup container, boolean newValue) {
        this.popup = exportProjectPopup;
        this.tabContainer = container;
        this.visible = newValue;
    }

    @Override
    public final void run() {
        ((ProgressBar) this.tabContainer
                .findViewById(R.id.progress_bar))
                .setVisibility((this.visible ? View.VISIBLE : View.GONE));
    }
}
