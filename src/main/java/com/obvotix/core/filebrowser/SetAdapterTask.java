/*
 * Puts the owner's current item list into its grid adapter; the list is read when the task runs,
 * not when it is created.
 */
package com.obvotix.core.filebrowser;

final class SetAdapterTask implements Runnable
{
    final ExportFileBrowser owner; 
    
    /** Cnstr */
    
    SetAdapterTask(ExportFileBrowser owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        this.owner.gridAdapter.replaceItems(this.owner.items);
    }
}
