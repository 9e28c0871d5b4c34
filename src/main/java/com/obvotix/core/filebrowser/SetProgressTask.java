/*
 * Applies one progress value, captured when the task is created, to a given bar. It leaves
 * visibility unchanged, and ShowProgressTask is what makes the bar visible.
 */
package com.obvotix.core.filebrowser;

import android.widget.ProgressBar;

final class SetProgressTask implements Runnable
{
    final ExportFileBrowser owner;

    final ProgressBar progressBar;
    final int progress;

    /** Cnstr */

    SetProgressTask(ExportFileBrowser owner, ProgressBar progressBar, int progress)
    {
        this.owner = owner;

        this.progressBar = progressBar;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        this.progressBar.setProgress(this.progress);
    }
}
