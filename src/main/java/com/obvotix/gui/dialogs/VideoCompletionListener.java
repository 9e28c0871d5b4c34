/*
 * Loops playback by restarting the dialog's currentVideo when a player finishes; that may be a
 * different view than the one that finished.
 */
package com.obvotix.gui.dialogs;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener
{
    final WelcomeGuideDialog guide;

    VideoCompletionListener(WelcomeGuideDialog welcomeGuideDialog)
    {
        guide = welcomeGuideDialog;
    }

    @Override
    public final void onCompletion(MediaPlayer mp)
    {
        if (guide.currentVideo != null)
            guide.currentVideo.start();
    }
}
