/*
 * Cancels the presenter's uiExecutor, then has the container activity import the project named
 * projectName and calls openImport with GDrive and Project.
 */
package com.obvotix.core.drive;

import com.obvotix.core.analytics.WebPageLoader;

final class OpenProjectRunnable implements Runnable
{
    final DriveBrowserPresenter owner;
    final String projectName;
    
    OpenProjectRunnable(DriveBrowserPresenter presenter, String name) 
    {
        owner = presenter;
        projectName = name;
    }
    
    @Override
    public final void run() 
    {
        owner.uiExecutor.cancel();
        owner.containerActivityRef.get().importProject(projectName);
        new WebPageLoader().openImport("GDrive", "Project");
    }
}
