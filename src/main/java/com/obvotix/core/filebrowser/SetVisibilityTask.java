/*
 * Makes a given view visible when run. The only constructor fixes the visibility field to VISIBLE,
 * so this task never hides a view; HideViewTask and HideProgressTask do that.
 */
package com.obvotix.core.filebrowser;

import android.view.View;

final class SetVisibilityTask implements Runnable 
{
    final ExportFileBrowser owner;
    
    final View view;
    final int visibility;
    
    /** Cnstr */
    
    SetVisibilityTask(ExportFileBrowser owner, View view)
    {
        this.owner = owner;
        
        this.view = view;
        this.visibility = View.VISIBLE;
    }
    
    @Override
    public final void run()
    {
        this.view.setVisibility(this.visibility);
    }
}
