/*
 * Waits for the slide container's first layout pass with a non-zero width and height, then posts a
 * task through core services and unregisters itself so it acts once; zero-sized passes leave it
 * registered.
 */
package com.obvotix.core.project.loader;

import android.view.ViewTreeObserver;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;

final class ViewBoundsListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final ProjectOpener opener;

    final ProjectService projectService;

    ViewBoundsListener(ProjectOpener opener,
                final ProjectService projectService)
    {
        super();
        this.opener = opener;
        this.projectService = projectService;
    }

    @Override
    public final void onGlobalLayout()
    {
        int w = this.projectService.getSlideContainer().getWidth();
        int h = this.projectService.getSlideContainer().getHeight();
        
        if ((0 != w) && (0 != h))
        {            
            // The posted task does nothing when run.
            CoreServices.getInstance().post(new NoopRunnable(this));
            
            this.projectService.getSlideContainer().getViewTreeObserver().
                removeOnGlobalLayoutListener(this);
        }
    }
}
