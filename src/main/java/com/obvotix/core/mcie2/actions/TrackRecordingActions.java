/*
 * Forwards recording, playback, frame display, subtrack removal and track writing to a track
 * manager's graphic puppet animation manager, only when the explain-mode check read at
 * construction is true. Otherwise each method is a no-op, and consumeDisplayUpdated returns false.
 * When enabled, each manager-taking method throws NullPointerException on a null manager before
 * using it. readTracks loads two tracks from project storage files keyed by canonical ID. Only
 * startRecordingAndNotify can be overridden; every other method is final.
 */
package com.obvotix.core.mcie2.actions;

import java.io.File;

import com.obvotix.core.CoreServices;
import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.utility.ExplainFiles;

public class TrackRecordingActions implements ModePolicy {

    /**
     * Package-private so the subclass in this package can read it. The initial true is always
     * overwritten by the constructor.
     */
    boolean enabled = true;

    /**
     * The mode is sampled once, so later changes to it do not affect an existing instance.
     */
    public TrackRecordingActions() {
        enabled = ExplainFiles.isExplainMode();
    }

    /**
     * Recording starts before the visibility observer is informed, so the observer sees the
     * animation manager already recording when it stores the puppet's visibility.
     */
    public void startRecordingAndNotify(final MCGraphicTrackManager trackManager, final long recordingTime, final int visibility) {
        if (enabled) {
            if (trackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            trackManager.getMCIEGraphicPuppetAnimationManager().startRecording(recordingTime);
            trackManager.informVisibilityObserver(visibility);
        }
    }
    /**
     * record, stopRecording, startPlaying, play, stopPlaying and displayFrame share one shape: a
     * no-op when disabled, then a null check, then a single call on the animation manager with the
     * given time.
     */
    public final void record(final MCGraphicTrackManager trackManager, final long time) {
        if (enabled) {
            if (trackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            trackManager.getMCIEGraphicPuppetAnimationManager().record(time);
        }
    }
    public final void stopRecording(final MCGraphicTrackManager trackManager, final long time) {
        if (enabled) {
            if (trackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            trackManager.getMCIEGraphicPuppetAnimationManager().stopRecording(time);
        }
    }
    public final void startPlaying(final MCGraphicTrackManager trackManager, final long time) {
        if (enabled) {
            if (trackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            trackManager.getMCIEGraphicPuppetAnimationManager().startPlaying(time);
        }
    }
    public final void play(final MCGraphicTrackManager trackManager, final long time) {
        if (enabled) {
            if (trackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            trackManager.getMCIEGraphicPuppetAnimationManager().play(time);
        }
    }
    public final void stopPlaying(final MCGraphicTrackManager trackManager, final long time) {
        if (enabled) {
            if (trackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            trackManager.getMCIEGraphicPuppetAnimationManager().stopPlaying(time);
        }
    }
    public final void displayFrame(final MCGraphicTrackManager trackManager, final long time) {
        if (enabled) {
            if (trackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            trackManager.getMCIEGraphicPuppetAnimationManager().displayCurrentFrame(time);
        }
    }
    /**
     * Unlike the time-based actions, this takes no time argument and acts on the given manager's
     * animation manager only.
     */
    public final void removeSubtracks(final MCGraphicTrackManager topmostTrackManager) {
        if (enabled) {
            if (topmostTrackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            topmostTrackManager.getMCIEGraphicPuppetAnimationManager().removeSubtracks();
        }
    }
    /**
     * Read-and-clear: returns whether the display was updated, then resets the flag. Example: with
     * the flag true, the first call returns true and a second call with no new update returns
     * false. When disabled, it returns false without touching the flag.
     */
    public final boolean consumeDisplayUpdated(final MCGraphicTrackManager trackManager) {
        boolean result = false;
        if (enabled) {
            if (trackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            result = trackManager.getMCIEGraphicPuppetAnimationManager().isDisplayUpdated();
            // The reset must follow the read; swapping the two lines would make the method always
            // return false.
            trackManager.getMCIEGraphicPuppetAnimationManager().setDiplayUpdated(false);
        }
        return result;
    }
    public final void writeTrack(final MCGraphicTrackManager trackManager) {
        if (enabled) {
            if (trackManager == null) {
                throw new NullPointerException("trackManager is null");
            }
            trackManager.getMCIEGraphicPuppetAnimationManager().writeMCTrack();
        }
    }
    /**
     * When enabled, both tracks must be non-null even if only one has an ID to load.
     */
    public final void readTracks(MCITrack track1, MCITrack track2) {

        if (enabled) {

            if (track1 == null || track2 == null) {
                throw new NullPointerException("track1 or track2 is null");
            }

            // The project path is fetched only to be checked. A null path skips both loads
            // silently, and the file location comes from ProjectStorage instead.
            String projectPath = CoreServices.getInstance().getProjectService().getProjectPath();

            if (track1 != null) {
                // A track without a canonical ID is skipped, while the other track may still be
                // read.
                if (track1.getCanonicalUniqueID() != null && projectPath != null) {
                    File track1File = ProjectStorage.getTrackFile(track1.getCanonicalUniqueID());
                    // readTrack receives the absolute path of the storage file for that ID.
                    track1.readTrack(track1File.getAbsolutePath());
                }
            }

            if (track2 != null) {
                if (track2.getCanonicalUniqueID() != null && projectPath != null) {
                    File track2File = ProjectStorage.getTrackFile(track2.getCanonicalUniqueID());
                    track2.readTrack(track2File.getAbsolutePath());
                }
            }
        }
    }
}
