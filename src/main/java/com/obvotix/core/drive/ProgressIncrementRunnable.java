/*
 * Adds one to the presenter's progress dialog value; unlike SetProgressValueRunnable it has no
 * null check, so the dialog must exist.
 */
package com.obvotix.core.drive;

final class ProgressIncrementRunnable implements Runnable
{
    final DriveBrowserPresenter owner;
    
    ProgressIncrementRunnable(DriveBrowserPresenter presenter) 
    {
        owner = presenter;
    }
    
    @Override
    public final void run() 
    {
        owner.progressDialog.setProgress(owner.progressDialog.getProgress() + 1);
    }
}
