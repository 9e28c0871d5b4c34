package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;

/**
 * Completion step after puppets render: posts the finished state, refreshes the renderer, then
 * clears the loading flag.
 */
final class CleanupRunnable implements Runnable
{
    final ProjectOpener opener;

    /**
     * Action to clean up after the render callback. 
     * 
     * @param opener the project opener
     */
    CleanupRunnable(ProjectOpener opener)
    {
        super();
        this.opener = opener;
    }


    @Override
    public final void run()
    {
        this.opener.finishLoading();
        
        CoreServices.getInstance().getProjectService().createSlideLoader().refresh();
        
        this.opener.loading = false;
        ProjectOpener.lockOrientationAndExport();
    }
}
