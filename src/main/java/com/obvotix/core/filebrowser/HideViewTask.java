/*
 * Unlike HideProgressTask, it leaves the progress value as it is, and it reads the bar from the
 * owner when it runs, not when it is created.
 */
package com.obvotix.core.filebrowser;

import android.view.View;

/**
 * Hides the browser's progress bar.
 */
final class HideViewTask implements Runnable
{
    final ExportFileBrowser owner;
    
    /** Cnstr */
    
    HideViewTask(ExportFileBrowser owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        this.owner.progressBar.setVisibility(View.INVISIBLE);
    }
}
