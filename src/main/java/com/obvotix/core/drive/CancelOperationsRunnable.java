/*
 * Wraps the presenter's cancelOperations call in a Runnable so it can be posted to a handler or
 * handed to a thread.
 */
package com.obvotix.core.drive;

final class CancelOperationsRunnable implements Runnable
{
    final DriveBrowserPresenter owner;
    
    CancelOperationsRunnable(DriveBrowserPresenter presenter) 
    {
        owner = presenter;
    }
    
    @Override
    public final void run() 
    {
        owner.cancelOperations();
    }
}
