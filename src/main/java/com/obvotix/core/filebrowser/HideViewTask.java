package com.obvotix.core.filebrowser;

import android.view.View;

/**
 * Hides the browser's progress bar, then brings the file list back on screen.
 */
final class HideViewTask implements Runnable
{
    final FileBrowser owner;
    
    /** Cnstr */
    
    HideViewTask(FileBrowser owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        this.owner.progressBar.setVisibility(View.INVISIBLE);
        this.owner.animateListOnScreen();
    }
}
