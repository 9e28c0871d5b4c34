package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;

/**
 * Completion step after puppets render: posts the finished state, refreshes the renderer, then
 * clears the loading flag.
 */
final class CleanupRunnable implements Runnable
{
    final ProjectOpener maga;

    /**
     * Action to clean up after the render callback. 
     * 
     * @param maga the project opener
     */
    CleanupRunnable(ProjectOpener maga)
    {
        super();
        this.maga = maga;
    }


    @Override
    public final void run()
    {
        this.maga.finishLoading();
        
        CoreServices.getInstance().getProjectService().createSlideLoader().refresh();
        
        this.maga.loading = false;
        ProjectOpener.lockOrientationAndExport();
    }
}
