/*
 * Runnable posted by DownloadListener.onDownloadProgress. It hides the grid's shared progress bar
 * and shows the tapped cell's own bar at the given percent.
 */
package com.obvotix.core.remotefiles;

import android.view.View;

final class SetProgressTask implements Runnable {
    final DownloadListener listener;
    final int progress;

    SetProgressTask(DownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public final void run() {
        listener.owner.hideProgressBar();
        listener.owner.itemProgressBar.setVisibility(View.VISIBLE);
        listener.owner.itemProgressBar.setProgress(progress);
    }
}
