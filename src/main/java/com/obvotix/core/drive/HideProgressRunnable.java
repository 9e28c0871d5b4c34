/*
 * Zeroes the given progress bar and hides it with INVISIBLE, which keeps its layout space;
 * ShowProgressRunnable does the reverse.
 */
package com.obvotix.core.drive;

import android.view.View;
import android.widget.ProgressBar;

final class HideProgressRunnable implements Runnable
{
    final ProgressBar progressBar;
    final DriveBrowserPresenter owner;
    
    HideProgressRunnable(DriveBrowserPresenter presenter, ProgressBar bar) 
    {
        owner = presenter;
        progressBar = bar;
    }
    
    @Override
    public final void run() 
    {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
