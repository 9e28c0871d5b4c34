/*
 * Cancels the presenter's uiExecutor, has the container activity import resources through
 * transferTracker, then calls openImport with GDrive and Mixed.
 */
package com.obvotix.core.drive;

import com.obvotix.core.analytics.WebPageLoader;

final class OpenMixedRunnable implements Runnable
{
    final DriveBrowserPresenter owner;
    
    OpenMixedRunnable(DriveBrowserPresenter presenter) 
    {
        owner = presenter;
    }
    
    @Override
    public final void run() 
    {
        owner.uiExecutor.cancel();
        owner.containerActivityRef.get().importResources(owner.transferTracker);
        new WebPageLoader().openImport("GDrive", "Mixed");
    }
}
