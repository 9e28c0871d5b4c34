/*
 * Routes recording and playback events to the current slide's soundtracks and canvas track, but
 * only in explain mode as read at construction. Outside it every method does nothing, and
 * isDisplayUpdated returns false. The soundtrack and reset methods get the slide from the project
 * service, while the seek methods and isDisplayUpdated use getSlideItem.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.mcie2.layers.CanvasFamily;
import com.obvotix.core.mcie2.layers.SoundtrackFamily;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.recording.mcie2.trackmanagers.MCHierarchyTrackManager;
import com.obvotix.core.utility.ExplainFiles;

import java.util.ArrayList;

/**
 * Bottleneck for providing access to TrackRecording actions.
 */
public final class RecordingBridge implements ModePolicy
{
    private boolean enabled = false;
    public RecordingBridge()
    {
        this.enabled = ExplainFiles.isExplainMode();
    }
    /**
     * At position 0 all soundtracks are removed before a new one is added, so recording from the
     * start replaces earlier audio. From any other position a further soundtrack is appended.
     */
    public final void startPlayback(long currentPosition)
    {
        if (enabled)
        {
            final PuppetManager slide = CoreServices.getInstance().getProjectService().getPuppetManager();
            final SoundtrackFamily soundtracks = slide.getSoundtrackFamily();
            if (soundtracks != null)
            {
                if (currentPosition == 0)
                {
                    soundtracks.removeSoundtracks();
                }
                soundtracks.addNewSoundtrack();
            }
        }
    }
    /**
     * Only at position 0 is the canvas track cleared and its initial frame updated, in that order.
     */
    public final void resetTrackAtStart(long currentPosition)
    {
        if (enabled)
        {
            final PuppetManager slide = CoreServices.getInstance().getProjectService().getPuppetManager();
            final CanvasFamily canvases = slide.getCanvasFamily();
            if (canvases == null)
            {
                return;
            }
            if (currentPosition == 0)
            {
                canvases.getTrackManager().clearTrack();
                canvases.getTrackManager().updateInitialFrame();
            }
        }
    }
    /**
     * Finishes the last soundtrack of the current slide's soundtrack family, if the family exists.
     */
    public final void stopPlayback()
    {
        if (enabled)
        {
            final PuppetManager slide = CoreServices.getInstance().getProjectService().getPuppetManager();
            final SoundtrackFamily soundtracks = slide.getSoundtrackFamily();
            if (soundtracks != null)
            {
                soundtracks.finishLastSoundtrack();
            }
        }
    }
    public final void seekTo(long currentPosition)
    {
        if (enabled)
        {
            final PuppetManager slide = CoreServices.getInstance().getSlideItem();
            slide.seekToFrame(currentPosition);
        }
    }
    /**
     * Unlike seekTo, this passes the position to playFrom instead of seekToFrame.
     */
    public final void seekFrom(long currentPosition)
    {
        if (enabled)
        {
            final PuppetManager slide = CoreServices.getInstance().getSlideItem();
            slide.playFrom(currentPosition);
        }
    }
    /**
     * Returns false whenever the slide, the canvas family or its track manager is missing.
     */
    public final boolean isDisplayUpdated()
    {
        boolean updated = false;

        if (enabled)
        {
            final PuppetManager slide = CoreServices.getInstance().getSlideItem();
            if (null != slide)
            {
                final CanvasFamily canvases = slide.getCanvasFamily();
                if (null != canvases)
                {
                    final MCHierarchyTrackManager trackManager = canvases.getTrackManager();
                    updated = trackManager != null ? trackManager.isDisplayUpdated() : false;
                }
            }
        }

        return updated;
    }
    /**
     * Removes the final entry of the soundtrack list, doing nothing when the list is null or
     * empty.
     */
    public final void removeLastFrame()
    {
        if (enabled)
        {
            final PuppetManager slide = CoreServices.getInstance().getProjectService().getPuppetManager();
            final SoundtrackFamily soundtracks = slide.getSoundtrackFamily();
            if (soundtracks != null)
            {
                final ArrayList<AudioPuppet> children = soundtracks.getSoundtracks();
                if (children != null && children.size() > 0)
                {
                    children.remove(children.size() - 1);
                }
            }
        }
    }
}
