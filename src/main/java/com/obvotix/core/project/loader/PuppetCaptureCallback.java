/*
 * Completion callback set on the puppet manager when the slide holds video puppets; once capture
 * completes it switches the slide loader to the video puppet bitmap capture mode and refreshes it.
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.activities.CompletionCallback;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.export.CaptureMode;

final class PuppetCaptureCallback implements CompletionCallback
{
    final ProjectOpener opener;

    final ProjectService projectService;

    PuppetCaptureCallback(ProjectOpener opener,
                final ProjectService projectService)
    {
        super();
        this.opener = opener;
        this.projectService = projectService;
    }


    @Override
    public final void onCompleted()
    {
        // set the capture method
        this.projectService.createSlideLoader().addListener(CaptureMode.VideoPuppetCaptureFFMPEGBitmap);
        
        this.projectService.createSlideLoader().refresh();
        // Detaches itself from the puppet manager once its work is done.
        this.projectService.getPuppetManager().setCompletionCallback(null);
    }
}
