package com.obvotix.core.project.loader;

import com.obvotix.core.callbacks.ResultCallback;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.export.CaptureMode;

/**
 * One-shot ready callback used when the project has video puppets.
 */
final class PuppetCaptureCallback implements ResultCallback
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
    public final void run()
    {
        // set the capture method
        this.slideView.getRenderer().setCaptureMode(CaptureMode.VideoPuppetCaptureFFMPEGBitmap);
        
        this.slideView.getRenderer().refresh();
        // Clears itself so later ready events no longer reset the capture mode.
        this.slideView.getPuppetManager().setReadyCallback((ResultCallback)null);
    }
}
