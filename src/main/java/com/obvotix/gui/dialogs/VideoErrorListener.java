/*
 * Stops the video whose player reported an error; returning false tells the media player the error
 * was not handled here.
 */
package com.obvotix.gui.dialogs;

import android.media.MediaPlayer;
import android.widget.VideoView;

final class VideoErrorListener implements MediaPlayer.OnErrorListener
{
    final WelcomeGuideDialog guide;
    final VideoView video;

    VideoErrorListener(WelcomeGuideDialog welcomeGuideDialog, VideoView currentVideo)
    {
        guide = welcomeGuideDialog;
        video = currentVideo;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra)
    {
        video.stopPlayback();
        return false;
    }
}
