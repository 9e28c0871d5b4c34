package com.obvotix.core.project.loader;

import com.obvotix.core.activities.CompletionCallback;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.export.CaptureMode;

/**
 * One-shot ready callback used when the project has video puppets.
 */
final class PuppetCaptureCallback implements CompletionCallback
{
    final ProjectOpener maga;

    final ProjectService slideView;

    PuppetCaptureCallback(ProjectOpener maga,
                final ProjectService slideView)
    {
        super();
        this.maga = maga;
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
