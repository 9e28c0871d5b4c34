/*
 * Applies a progress value captured at construction to the given bar, so a worker can fix the
 * number now and the UI thread can apply it later.
 */
package com.obvotix.core.drive;

import android.widget.ProgressBar;

final class SetProgressRunnable implements Runnable
{
    final int progressValue;
    final ProgressBar progressBar;
    final DriveBrowserPresenter owner;
    
    SetProgressRunnable(DriveBrowserPresenter presenter, ProgressBar bar, int value) 
    {
        owner = presenter;
        progressBar = bar;
        progressValue = value;
    }
    
    @Override
    public final void run() 
    {
        progressBar.setProgress(progressValue);
    }
}
