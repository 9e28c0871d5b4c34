/*
 * Makes the given view visible; the constructor fixes visibility to VISIBLE, so this runnable
 * never hides a view.
 */
package com.obvotix.core.drive;

import android.view.View;

final class ShowViewRunnable implements Runnable
{
    final View view;
    final int visibility;
    final DriveBrowserPresenter owner;
    
    ShowViewRunnable(DriveBrowserPresenter presenter, View v) 
    {
        owner = presenter;
        view = v;
        visibility = View.VISIBLE;
    }
    
    @Override
    public final void run() 
    {
        view.setVisibility(visibility);
    }
}
