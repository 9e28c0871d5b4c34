package com.obvotix.core.drive;

/**
 * Runs the owner's cancelOperations; nothing is reloaded here.
 */
final class ReloadRunnable implements Runnable
{
    final DriveBrowserPresenter owner;
    
    ReloadRunnable(DriveBrowserPresenter presenter) 
    {
        owner = presenter;
    }
    
    @Override
    public final void run() 
    {
        owner.cancelOperations();
    }
}
