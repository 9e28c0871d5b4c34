/*
 * Adds a video puppet for path through the project service's puppet manager, then calls openImport
 * with GDrive and Video; unlike the project and mixed imports, it does not cancel uiExecutor.
 */
package com.obvotix.core.drive;

import com.obvotix.core.CoreServices;
import com.obvotix.core.analytics.WebPageLoader;

final class OpenVideoRunnable implements Runnable
{
    final String path;
    final DriveBrowserPresenter owner;
    
    OpenVideoRunnable(DriveBrowserPresenter presenter, String p) 
    {
        owner = presenter;
        path = p;
    }
    
    @Override
    public final void run() 
    {
       CoreServices.getInstance().getProjectService().getPuppetManager().addVideoPuppet(path);        
       new WebPageLoader().openImport("GDrive", "Video");
    }
}
