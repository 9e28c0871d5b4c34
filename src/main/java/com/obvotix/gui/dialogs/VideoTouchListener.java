/*
 * Toggles a guide video between playing and paused on each touch. It records the choice in
 * userPaused so DelayedVideoPlayer does not auto-start a video the user paused.
 */
package com.obvotix.gui.dialogs;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener
{
    final DelayedVideoPlayer delayedPlayer;

    VideoTouchListener(DelayedVideoPlayer delayedVideoPlayer)
    {
        delayedPlayer = delayedVideoPlayer;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (delayedPlayer.video.isPlaying())
        {
            delayedPlayer.guide.userPaused = true;
            delayedPlayer.video.pause();
        }
        else if (!delayedPlayer.video.isPlaying())
        {
            delayedPlayer.guide.userPaused = false;
            delayedPlayer.video.start();
        }

        // Returning false leaves the touch unconsumed, so the view still gets its own handling.
        return false;
    }
}
