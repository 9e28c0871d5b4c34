/*
 * Sets the presenter's progress dialog to a value fixed at construction, and does nothing if no
 * dialog exists when it runs.
 */
package com.obvotix.core.drive;

final class SetProgressValueRunnable implements Runnable
{
    final int progressValue;
    final DriveBrowserPresenter owner;
    
    SetProgressValueRunnable(DriveBrowserPresenter presenter, int value) 
    {
        owner = presenter;
        progressValue = value;
    }
    
    @Override
    public final void run() 
    {
        if (owner.progressDialog != null)
        {
            owner.progressDialog.setProgress(progressValue);
        }
    }
}
