/*
 * Shows a progress bar starting from zero. The value is set before the bar becomes visible, so an
 * old value from an earlier transfer is not displayed; the progress field is always 0.
 */
package com.obvotix.core.filebrowser;

import android.view.View;
import android.widget.ProgressBar;

final class ShowProgressTask implements Runnable
{
    final ExportFileBrowser owner;
    
    final ProgressBar progressBar;
    final int progress;
    
    /** Cnstr */
    
    ShowProgressTask(ExportFileBrowser owner, ProgressBar progressBar)
    {
        this.owner = owner;
        
        this.progressBar = progressBar;
        this.progress = 0;
    }
    
    @Override
    public final void run()
    {
        this.progressBar.setProgress(this.progress);
        this.progressBar.setVisibility(View.VISIBLE);
    }
}
