package com.obvotix.core.filebrowser;

/**
 * Hands the browser's item list to the grid adapter, reading it when run, not when created.
 */
final class DeferredCallTask implements Runnable
{
    final ExportFileBrowser owner; 
    
    /** Cnstr */
    
    DeferredCallTask(ExportFileBrowser owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        this.owner.gridAdapter.replaceItems(this.owner.items);
    }
}
