/*
 * Calls notifyDataSetChanged on the presenter's adapter, packaged so worker threads can post it to
 * the UI thread.
 */
package com.obvotix.core.drive;

final class NotifyDataSetChangedRunnable implements Runnable
{
    final DriveBrowserPresenter owner;
    
    NotifyDataSetChangedRunnable(DriveBrowserPresenter presenter) 
    {
        owner = presenter;
    }
    
    @Override
    public final void run() 
    {
        owner.adapter.notifyDataSetChanged();
    }
}
