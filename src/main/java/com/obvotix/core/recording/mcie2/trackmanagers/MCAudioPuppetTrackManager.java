/*
 * Holds an audio puppet's two recorded tracks: a multimedia track of multimedia frames and a
 * volume track of float frames. All playback and recording hooks do nothing and
 * isPlayingInProgress is always false, so this class only loads, saves and lists the tracks.
 * writeMCTrack and readMCTracks each find a track's file from its canonical unique ID through
 * ProjectStorage. getMCTracksList reports those same IDs under the names Multimedia and Volume, so
 * the listed IDs match the files written.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.CoreServices;
import com.obvotix.core.recording.mcie2.MCIBinaryTrackStorage;
import com.obvotix.core.recording.mcie2.tracktypes.MCFloatFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;
import com.obvotix.core.recording.mcie2.tracktypes.MCRecording;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCTrack;
import com.obvotix.core.utility.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MCAudioPuppetTrackManager extends MCGraphicTrackManager implements MCIBinaryTrackStorage {
    /**
     * The recording name of the audio multimedia track
     */
    public static final String JSON_KEY_TRACK_CHANGE_TYPE_MULTIMEDIA = "Multimedia";

    /**
     * The recording name of the audio volume track
     */
    public static final String JSON_KEY_TRACK_CHANGE_TYPE_VOLUME = "Volume";

    private MCITrack mMultimediaTrack = null;
    private MCITrack mVolumeTrack = null;

    public MCAudioPuppetTrackManager() {
        // Passes null to the graphic base; the two tracks below are all the state this class adds.
        super(null);
        mMultimediaTrack = new MCTrack(MCFrameType.MCFrameStructTypeMultimedia, MCSettingsType.MCSettingsStructTypeNone, TrackUtils.getVersion(), 0);
        mVolumeTrack = new MCTrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, TrackUtils.getVersion(), 0);
        // Defaults are set only when a new track has no initial frame: volume 1, and a paused
        // multimedia frame with value 0.
        if (mVolumeTrack.getInitialFrame() == null) {
            mVolumeTrack.setInitialFrame(new MCFloatFrame(1f));
        }
        if (mMultimediaTrack.getInitialFrame() == null) {
            mMultimediaTrack.setInitialFrame(new MCMultimediaFrame(0f, MCMultimediaState.MCMultimediaStatePause));
        }
    }

    public MCITrack getMultimediaTrack() {
        return mMultimediaTrack;
    }

    public MCITrack getVolumeTrack() {
        return mVolumeTrack;
    }

    // MARK: - MCTrackManager -

    @Override
    public void startRecording(long startRecordingFrame) {
        // Method intentionally empty.
    }

    @Override
    public void record(long recordingFrame) {
        // Method intentionally empty.
    }

    @Override
    public void stopRecording(long stopRecordingFrame) {
        // Method intentionally empty.
    }

    @Override
    public void startPlaying(long playingStartFrame, boolean isCompression) {
        // Method intentionally empty.
    }

    @Override
    public void play(long playingFrame, boolean isCompression) {
        // Method intentionally empty.
    }

    @Override
    public void stopPlaying(long playingStopFrame, boolean isCompression) {
        // Method intentionally empty.
    }

    @Override
    public void makeCurrentFrame(long currentFrame, boolean isCompression) {
        // Method intentionally empty.
    }

    @Override
    public boolean isPlayingInProgress() {
        // Always false, since play does nothing.
        boolean result = false;
        return result;
    }

    // MARK: - MCIBinaryTrackStorage -

    @Override
    public void writeMCTrack() {
        if (mMultimediaTrack != null) {
            String trackId = mMultimediaTrack.getCanonicalUniqueID();
            CoreServices.getInstance().getProjectService();
            File trackFile = ProjectStorage.getTrackFile(trackId);
            mMultimediaTrack.writeTrack(trackFile.getAbsolutePath());
        }

        if (mVolumeTrack != null) {
            String trackId = mVolumeTrack.getCanonicalUniqueID();
            CoreServices.getInstance().getProjectService();
            File trackFile = ProjectStorage.getTrackFile(trackId);
            mVolumeTrack.writeTrack(trackFile.getAbsolutePath());
        }
    }

    @Override
    public void readMCTracks() {
        if (mMultimediaTrack != null) {
            String trackId = mMultimediaTrack.getCanonicalUniqueID();
            CoreServices.getInstance().getProjectService();
            File trackFile = ProjectStorage.getTrackFile(trackId);
            mMultimediaTrack.readTrack(trackFile.getAbsolutePath());
        }

        if (mVolumeTrack != null) {
            String trackId = mVolumeTrack.getCanonicalUniqueID();
            CoreServices.getInstance().getProjectService();
            File trackFile = ProjectStorage.getTrackFile(trackId);
            mVolumeTrack.readTrack(trackFile.getAbsolutePath());
        }
    }

    @Override
    public ArrayList<HashMap<Object, Object>> getMCTracksList() {
        // Always two entries, multimedia then volume, each the map of a recording named by the key
        // constant and holding that track's ID.
        ArrayList<HashMap<Object, Object>> result = new ArrayList<HashMap<Object, Object>>();

        MCRecording multimediaRecording = new MCRecording(
                JSON_KEY_TRACK_CHANGE_TYPE_MULTIMEDIA,
                mMultimediaTrack.getCanonicalUniqueID()
        );
        result.add(multimediaRecording.getMap());

        MCRecording volumeRecording = new MCRecording(
                JSON_KEY_TRACK_CHANGE_TYPE_VOLUME,
                mVolumeTrack.getCanonicalUniqueID()
        );
        result.add(volumeRecording.getMap());

        return result;
    }


}
