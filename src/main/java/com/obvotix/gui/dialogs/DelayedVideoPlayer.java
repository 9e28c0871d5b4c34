/*
 * Posted by the dialog, this reveals one guide video if it still matches the current page. It
 * starts the video once per page change unless the user paused it, and enables tap-to-toggle.
 */
package com.obvotix.gui.dialogs;

import android.view.View;
import android.widget.VideoView;

final class DelayedVideoPlayer implements Runnable
{
    final WelcomeGuideDialog guide;
    final int index;
    final VideoView video;

    DelayedVideoPlayer(WelcomeGuideDialog welcomeGuideDialog, int position, VideoView currentVideo)
    {
        guide = welcomeGuideDialog;
        index = position;
        video = currentVideo;
    }

    @Override
    public final void run()
    {
        // Matches the current video (skipped while on page 1) or the one just before it.
        if ((guide.scrollPosition != 1 && guide.pendingPage == index) || guide.pendingPage - 1 == index)
        {
            video.setVisibility(View.VISIBLE);

            if (!guide.userPaused && guide.autoStartPending)
            {
                video.start();
                guide.autoStartPending = false;
            }

            video.setOnTouchListener(new VideoTouchListener(this));
        }
    }
}
