/*
 * Waits for the first layout that gives the slide container a non-zero size, then loads and lays
 * out the puppets, lets the opener finish, and decides how loading ends. When the file format is
 * supported, no conversion runs and drawing puppets exist, cleanup is deferred until the puppet
 * loader completes; when no conversion runs but the format is unsupported or there are no drawing
 * puppets, loading ends at once; while a conversion runs, nothing ends here. The listener then
 * removes itself, so this runs once.
 */
package com.obvotix.core.project.loader;

import android.view.ViewTreeObserver;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.utility.ExplainFiles;

final class SlideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final ProjectOpener opener;

    final ProjectService projectService;

    SlideLayoutListener(ProjectOpener opener, final ProjectService projectService)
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
        
        // Passes with a zero width or height are ignored and the listener stays registered for the
        // next one.
        if ((0 != w) && (0 != h))
        {
            boolean isConversionInProgress = false;
            
            // The last argument false skips waiting for render, so no finishing task is attached
            // to this puppet load.
            ProjectOpener.getInstance().loadPuppetsWithCallback(this.projectService.getPuppetManager(), true, true, true, null, false);
            
            this.opener.onFinish();
            
            if ((null != this.opener.loader) && (true == this.opener.loader.isRunning()))
            {
                isConversionInProgress = true;
            }
            
            boolean isSupportedVersion = ExplainFiles.isSupportedFeature();
            int count 
                = CoreServices.getInstance().getSlideItem().getPuppetsOfType(DrawingPuppet2.class).size();
            
            // if it's supported version and there is no conversion and have puppets for preparation
            // then cleanup
            Runnable doneRunnable = null;

            if ((true == isSupportedVersion) 
                    && (false == isConversionInProgress) && (count > 0))
            {
                doneRunnable = this.opener.createCleanupRunnable();
            }
            // else if there is NO conversion and either it's NOT a supported version
            //      or the project has NO puppets
            //      => then finish
            else if (((false == isSupportedVersion) && (false == isConversionInProgress))
                        || ((false == isConversionInProgress) && (count == 0)))
            {
                this.opener.finishLoading();
                
                CoreServices.getInstance().getProjectService().createSlideLoader().refresh();
                
                this.opener.loading = false;
                ProjectOpener.lockOrientationAndExport();
            }
        
            // Only the cleanup case passes a task here; the other cases pass null.
            this.opener.puppetLoader.getLoader().runAfterLoad(doneRunnable);

            this.projectService.getSlideContainer().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
