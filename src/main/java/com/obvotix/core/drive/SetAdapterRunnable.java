/*
 * Replaces the adapter's contents with the presenter's items list as it stands when this runs, not
 * when it was created.
 */
package com.obvotix.core.drive;

final class SetAdapterRunnable implements Runnable
{
    final DriveBrowserPresenter owner;
    
    SetAdapterRunnable(DriveBrowserPresenter presenter) 
    {
        owner = presenter;
    }
    
    @Override
    public final void run() 
    {
        owner.adapter.replaceItems(owner.items);
    }
}
