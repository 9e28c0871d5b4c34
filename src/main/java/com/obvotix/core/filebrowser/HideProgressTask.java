/*
 * Resets a progress bar to zero and hides it. INVISIBLE keeps the bar's layout space, and the
 * reset makes the next showing start from an empty bar.
 */
package com.obvotix.core.filebrowser;

import android.view.View;
import android.widget.ProgressBar;

final class HideProgressTask implements Runnable
{
    final ExportFileBrowser owner;
    
    final ProgressBar progressBar;
    
    /** Cnstr */
    
    HideProgressTask(ExportFileBrowser owner, ProgressBar progressBar)
    {
        this.owner = owner;
        
        this.progressBar = progressBar;
    }
    
    @Override
    public final void run()
    {
        this.progressBar.setProgress(0);
        this.progressBar.setVisibility(View.INVISIBLE);
    }
}
