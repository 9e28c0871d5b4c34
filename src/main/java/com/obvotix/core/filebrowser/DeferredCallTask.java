package com.obvotix.core.filebrowser;

/**
 * Hands the browser's item list to the grid adapter, reading it when run, not when created.
 */
final class DeferredCallTask implements Runnable
{
    final FileBrowser owner; 
    
    /** Cnstr */
    
    DeferredCallTask(FileBrowser owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        this.owner.gridAdapter.setItems(this.owner.items);
    }
}
