/*
 * When run, finds the progress bar by id inside the given container and shows it (VISIBLE, 0) or
 * removes it from layout (GONE, 8) according to the flag; the container must hold that view.
 */
package com.obvotix.gui.executors;

import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obvotix.explaineverything.R;

final class ProgressVisibilityTask implements Runnable {
    final ImportSourcePopup owner;
    final ViewGroup container;
    final boolean visible;

    ProgressVisibilityTask(ImportSourcePopup popup, ViewGroup container, boolean visible) {
        this.owner = popup;
        this.container = container;
        this.visible = visible;
    }

    @Override
    public final void run() {
        ((ProgressBar) this.container.findViewById(R.id.progress_bar)).setVisibility(this.visible ? 0 : 8);
    }
}
