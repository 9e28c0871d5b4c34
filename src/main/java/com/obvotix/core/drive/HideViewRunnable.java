/*
 * Hides the presenter's current progress bar and nulls the field, so running it again, or with no
 * bar set, does nothing.
 */
package com.obvotix.core.drive;

import android.view.View;

final class HideViewRunnable implements Runnable
{
    final DriveBrowserPresenter owner;
    
    HideViewRunnable(DriveBrowserPresenter presenter) 
    {
        owner = presenter;
    }
    
    @Override
    public final void run() 
    {
        if (owner.currentProgressBar != null)
        {
            owner.currentProgressBar.setVisibility(View.INVISIBLE);
            owner.currentProgressBar = null;
        }
    }
}
