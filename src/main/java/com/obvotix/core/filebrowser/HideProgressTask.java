package com.obvotix.core.filebrowser;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Clears the bar to zero and hides it; INVISIBLE keeps its layout space, unlike GONE.
 */
final class HideProgressTask implements Runnable
{
    final FileBrowser owner;
    
    final ProgressBar progressBar;
    
    /** Cnstr */
    
    HideProgressTask(FileBrowser owner, ProgressBar progressBar)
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
