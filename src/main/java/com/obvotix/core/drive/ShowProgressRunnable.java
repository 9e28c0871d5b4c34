/*
 * Resets the given bar to progressValue, which is always 0, then makes it visible, so each display
 * starts from an empty bar.
 */
package com.obvotix.core.drive;

import android.view.View;
import android.widget.ProgressBar;

final class ShowProgressRunnable implements Runnable
{
    final ProgressBar progressBar;
    final int progressValue = 0;
    final DriveBrowserPresenter owner;
    
    ShowProgressRunnable(DriveBrowserPresenter presenter, ProgressBar bar) 
    {
        owner = presenter;
        progressBar = bar;
    }
    
    @Override
    public final void run() 
    {
        progressBar.setProgress(progressValue);
        progressBar.setVisibility(View.VISIBLE);
    }    
}
