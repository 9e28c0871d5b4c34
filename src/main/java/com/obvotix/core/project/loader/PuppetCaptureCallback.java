package com.obvotix.core.project.loader;

import com.obvotix.core.activities.CompletionCallback;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.export.CaptureMode;

/**
 * One-shot ready callback used when the project has video puppets.
 */
final class PuppetCaptureCallback implements CompletionCallback
{
    final ProjectOpener opener;

    final ProjectService slideView;

    PuppetCaptureCallback(ProjectOpener opener,
                final ProjectService slideView)
    {
        super();
        this.opener = opener;
        this.slideView = slideView;
    }


    @Override
    public final void onCompleted()
    {
        // set the capture method
        this.slideView.createSlideLoader().addListener(CaptureMode.VideoPuppetCaptureFFMPEGBitmap);
        
        this.slideView.createSlideLoader().refresh();
        // Clears itself so later ready events no longer reset the capture mode.
        this.slideView.getPuppetManager().setCompletionCallback(null);
    }
}
