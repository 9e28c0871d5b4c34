package com.obvotix.core.project.loader;

import android.view.ViewTreeObserver;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;

/**
 * Tells the activity service the project is ready once the slide container has a non-zero size.
 */
final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final ProjectOpener opener;

    final ProjectService projectService;

    final boolean isRecovery;
    
    final boolean hasFiles;

    /**
     * Listener for when view is laid out. 
     * 
     * @param opener the project opener
     * @param projectService the project service
     * @param isRecovery whether a recovered project, whose changes are not saved yet, is shown
     * @param hasFiles does this project have files
     */
    ViewLayoutListener(ProjectOpener opener, final ProjectService projectService,
            boolean isRecovery, boolean hasFiles)
    {
        super();
        this.opener = opener;
        this.projectService = projectService;
        this.isRecovery = isRecovery;
        this.hasFiles = hasFiles;
    }

    @Override
    public final void onGlobalLayout()
    {
        int w = this.projectService.getSlideContainer().getWidth();
        int h = this.projectService.getSlideContainer().getHeight();
        
        if ((0 != w) && (0 != h))
        {
            // A recovered project or attached files are changes not saved yet.
            if ((true == this.isRecovery) || (true == this.hasFiles))
            {
                CoreServices.getInstance().getActivityService().setLoading(false);
            }
            else
            {
                CoreServices.getInstance().getActivityService().setLoading(false);
                // A blank project, or one opened from its file, starts unmodified: the slide the
                // load marked dirty is not a change.
                CoreServices.getInstance().getSlideItem().setModified(false);
            }
            
            // Removed so the notification fires only once.
            this.projectService.getSlideContainer().getViewTreeObserver().
                removeOnGlobalLayoutListener(this);
        }
    }
}
