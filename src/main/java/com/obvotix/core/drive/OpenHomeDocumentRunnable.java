/*
 * Cancels the presenter's uiExecutor before asking the container activity to import resources with
 * the presenter's transferTracker, then calls openImport with GDrive and Document.
 */
package com.obvotix.core.drive;

import com.obvotix.core.analytics.WebPageLoader;

final class OpenHomeDocumentRunnable implements Runnable
{
    final DriveBrowserPresenter owner;
    
    OpenHomeDocumentRunnable(DriveBrowserPresenter presenter) 
    {
        owner = presenter;
    }
    
    @Override
    public final void run() 
    {
        owner.uiExecutor.cancel();
        owner.containerActivityRef.get().importResources(owner.transferTracker);
        new WebPageLoader().openImport("GDrive", "Document");
    }
}
