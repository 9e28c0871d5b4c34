/*
 * Records a video puppet's playback into two timeline tracks and replays them: a multimedia track
 * of video-time and state frames, and a volume track of float frames. During recording, the puppet
 * reports its state through onStateChanged. Each record call then compares that state with the
 * last stored frame, and either appends a frame or closes the current subtrack and opens a new
 * one. Live playback looks up the stored frame for the current timeline frame and only pauses,
 * plays or seeks the puppet when the stored state differs from the reported one. Timeline-locked
 * playback goes through makeCurrentFrameCompression instead, which steps a snapshot and matches
 * the file's frame rate to the output rate. Both tracks are listed, written, read and trimmed
 * alongside the superclass's tracks.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.nativewrappers.BitmapUtilsNativeWrapper;
import com.obvotix.core.nativewrappers.VideoUtilsNativeWrapper;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.StateListener;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.VideoPuppetSource;
import com.obvotix.core.puppets.VolumeSeekListener;
import com.obvotix.core.recording.AnimationDeviceManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCFloatFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameLocation;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCRecording;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTrack;
import com.obvotix.core.utility.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listens to the puppet for state changes and for volume-slider seeks, so both tracks are fed by
 * callbacks as well as by the timeline calls start/record/stop and startPlaying/play/stopPlaying.
 */
public class MCVideoPuppetTrackManager extends MCGraphicTrackManager
    implements StateListener, VolumeSeekListener
{
    /**
     * Keys that label the two tracks' entries in the list returned by getMCTracksList.
     */
    public static final String JSON_KEY_TRACK_CHANGE_TYPE_MULTIMEDIA = "Multimedia";
    public static final String JSON_KEY_TRACK_CHANGE_TYPE_VOLUME = "Volume";
    
    /**
     * The superclass's graphic puppet cast to VideoPuppet; every read and control of the video
     * goes through it.
     */
    private VideoPuppet  mItsVideoPuppet;
    private MCITrack     mMultimediaTrack;
    private MCITrack     mVolumeTrack;
    private int          mReadingFrameSkipFactor;
    private boolean      mRecordingInProgress;
    private boolean      mPlayingInProgress;
    /**
     * Last state reported by the puppet through onStateChanged; it starts as Pause and drives both
     * recording and playback decisions.
     */
    private MCMultimediaState mCurrentVideoState;
    /**
     * True between volumeSeekStarted and volumeSeekStopped; only then does record append volume
     * frames.
     */
    private boolean      mVolumeSeekStarted;
    /**
     * Last timeline frame passed to any start, record, stop or play call; volumeSeekStarted places
     * its new subtrack here.
     */
    private long         mCurrentFrame;
    // variables used during compression
    private int          mPreviousSubtrack;
    /**
     * Compared by reference, so a timeline frame that resolves to the same stored frame as the
     * previous call produces no new snapshot.
     */
    private MCMultimediaFrame mPreviousCompressionFrame;
    /**
     * Position inside the current frame-rate cycle; it is reset to 0 once it reaches the cycle
     * length or when a new subtrack starts.
     */
    private int          mCompressionFrameIndex;
    /**
     * Frames already left unrefreshed in the current cycle when the file rate is below the output
     * rate.
     */
    private int          mSkippedFramesNum;
    /**
     * Reduced ratio terms of file rate to output rate from calculateFPSFactor; both stay at
     * MAX_VALUE when the two rates are equal after scaling.
     */
    private int          mInputFileFPSFactor;
    private int          mOutputFileFPSFactor;


    public MCVideoPuppetTrackManager(Puppet itsPuppet)
    {
        super(itsPuppet);
        mItsVideoPuppet = null;
        mMultimediaTrack = null;
        mVolumeTrack = null;
        mReadingFrameSkipFactor = Integer.MAX_VALUE;
        mRecordingInProgress = false;
        mPlayingInProgress = false;
        mCurrentVideoState = MCMultimediaState.MCMultimediaStatePause;
        mVolumeSeekStarted = false;
        mCurrentFrame = 0;
        mPreviousSubtrack = -1;
        mPreviousCompressionFrame = null;
        mCompressionFrameIndex = 0;
        mSkippedFramesNum = 0;
        mInputFileFPSFactor = Integer.MAX_VALUE;
        mOutputFileFPSFactor = Integer.MAX_VALUE;

        // The puppet passed in must be a VideoPuppet, or this cast throws ClassCastException.
        mItsVideoPuppet = (VideoPuppet)mItsGraphicPuppet;
        
        MCMultimediaFrame initialFrame = new MCMultimediaFrame(0f, MCMultimediaState.MCMultimediaStatePause);
        
        // A fresh track starts with an initial frame of time 0 in Pause state, so lookups before
        // any recording still find a frame; an existing initial frame is kept.
        mMultimediaTrack = (MCITrack)new MCTrack(MCFrameType.MCFrameStructTypeMultimedia, MCSettingsType.MCSettingsStructTypeNone, TrackUtils.getVersion(), 0);
        if (mMultimediaTrack.getInitialFrame() == null)
        {
            mMultimediaTrack.setInitialFrame(initialFrame);
        }
        
        // The volume track's default initial frame is full volume, 1.0.
        mVolumeTrack = (MCITrack)new MCTrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, TrackUtils.getVersion(), 0);
        if (mVolumeTrack.getInitialFrame() == null)
        {
            MCFloatFrame initialVolumeFrame = new MCFloatFrame(1.f);
            mVolumeTrack.setInitialFrame(initialVolumeFrame);
        }
    }

    /**
     * Start recording of the MCITracks
     */
    @Override
    public void startRecording(long currentFrame)
    {
        // The superclass records its own tracks first; a repeated start while already recording
        // only updates mCurrentFrame.
        super.startRecording(currentFrame);
        
        mCurrentFrame = currentFrame;
        
        if (!mRecordingInProgress)
        {
            mRecordingInProgress = true;
            
            startRecordMultimediaTrack(currentFrame);
            startRecordVolumeTrack(currentFrame);
        }
    }
    
    /**
     * Opens a subtrack at the current timeline frame seeded with the puppet's current time and
     * state, so later record calls always find a last frame to compare against.
     */
    private void startRecordMultimediaTrack(long currentFrame)
    {
        MCSubtrack multimediaSubtrack = new MCSubtrack(
                                                MCFrameType.MCFrameStructTypeMultimedia, 
                                                MCSettingsType.MCSettingsStructTypeNone,
                                                new MCVersion(), 
                                                new MCRange((int)currentFrame, 0));
        mMultimediaTrack.addSubtrackAtEnd(multimediaSubtrack);
        multimediaSubtrack.addFrame(new MCMultimediaFrame(mItsVideoPuppet.getCurrentTime(), mCurrentVideoState));
        // The range starts at length 0 and is set to 1 only after the seed frame is added; later
        // closes reset it to the frame count.
        multimediaSubtrack.mRange.mLength = 1;
    }
    
    /**
     * Opens a volume subtrack of length 1 holding the volume at the moment recording starts;
     * further frames come only during a volume seek.
     */
    private void startRecordVolumeTrack(long currentFrame)
    {
        MCSubtrack volumeSubtrack = new MCSubtrack(
                                            MCFrameType.MCFrameTypeFloat, 
                                            MCSettingsType.MCSettingsStructTypeNone, 
                                            new MCVersion(), 
                                            new MCRange((int)currentFrame, 1));
        volumeSubtrack.addFrame(new MCFloatFrame(mItsVideoPuppet.getVolume()));
        mVolumeTrack.addSubtrackAtEnd(volumeSubtrack);
    }

    /**
     * Record the MCITrack
     */
    @Override
    public void record(long currentFrame)
    {
        // Appends one step to each track per timeline frame, but only between startRecording and
        // stopRecording.
        super.record(currentFrame);
        
        mCurrentFrame = currentFrame;
        
        if (mRecordingInProgress)
        {
            recordMultimediaTrack(currentFrame);
            recordVolumeTrack(currentFrame);
        }
    }

    /**
     * Compares the last stored frame's state with the puppet's reported state and picks a single
     * action. It either appends a frame to the open subtrack or closes the subtrack and starts a
     * new one. A new subtrack marks a break in video time, so playback later seeks at each
     * subtrack start.
     */
    private void recordMultimediaTrack(long currentFrame) {
        MCSubtrack multimediaSubtrack = mMultimediaTrack.getLastSubtrack();
        MCMultimediaFrame lastFrame = (MCMultimediaFrame)multimediaSubtrack.getLastFrame();

        // Recording to Pause: store the pause at the current video time and close the range to the
        // frame count without opening a new subtrack.
        if ((lastFrame.getState() == MCMultimediaState.MCMultimediaStateRecording) && 
                (mCurrentVideoState == MCMultimediaState.MCMultimediaStatePause)) {
            multimediaSubtrack.addFrame(new MCMultimediaFrame(mItsVideoPuppet.getCurrentTime(), mCurrentVideoState));
            multimediaSubtrack.mRange.mLength = multimediaSubtrack.getFramesCount();
        }
        else if ((lastFrame.getState() == MCMultimediaState.MCMultimediaStatePause) && 
                (mCurrentVideoState == MCMultimediaState.MCMultimediaStatePlaying)) {  
            // Pause to Playing: playback resumes at a possibly different video time, so a new
            // subtrack starts at this frame.
            setRangeCreateNewSubtrackWithFrame(multimediaSubtrack, currentFrame, mItsVideoPuppet.getCurrentTime());
        }
        else if ((lastFrame.getState() == MCMultimediaState.MCMultimediaStateSeeking) && 
                (mCurrentVideoState == MCMultimediaState.MCMultimediaStatePlaying)) {
            // Seeking to Playing: first freeze the seek position with a Pause frame, then start a
            // new subtrack for the playing run.
            multimediaSubtrack.addFrame(new MCMultimediaFrame(mItsVideoPuppet.getCurrentTime(), MCMultimediaState.MCMultimediaStatePause));
            setRangeCreateNewSubtrackWithFrame(multimediaSubtrack, currentFrame, mItsVideoPuppet.getCurrentTime());
        }
        else if ((lastFrame.getState() == MCMultimediaState.MCMultimediaStatePlaying)
                && (mCurrentVideoState == MCMultimediaState.MCMultimediaStatePause)) {
            // Playing to Pause: append a Pause frame at the current video time; the subtrack stays
            // the last one and keeps collecting frames.
            multimediaSubtrack.addFrame(new MCMultimediaFrame(mItsVideoPuppet.getCurrentTime(), MCMultimediaState.MCMultimediaStatePause));
            multimediaSubtrack.mRange.mLength = multimediaSubtrack.getFramesCount();
        }
        else if ((lastFrame.getState() == MCMultimediaState.MCMultimediaStateSeeking)
                && (mCurrentVideoState == MCMultimediaState.MCMultimediaStatePause)) {
            multimediaSubtrack.addFrame(new MCMultimediaFrame(mItsVideoPuppet.getCurrentTime(), MCMultimediaState.MCMultimediaStatePause));
            multimediaSubtrack.mRange.mLength = multimediaSubtrack.getFramesCount();
        } 
        else if (!lastFrame.getState().equals(MCMultimediaState.MCMultimediaStateSeeking) && 
                mCurrentVideoState.equals(MCMultimediaState.MCMultimediaStateSeeking)) {
            // Entering a seek: the Pause frame reuses the last stored video time, so the old
            // position is held until the new subtrack, in Seeking state at the new time, begins.
            MCMultimediaFrame previouslyRecordedFrame =
                    (MCMultimediaFrame)multimediaSubtrack.getLastFrame();
            if (previouslyRecordedFrame != null) {
                multimediaSubtrack.addFrame(new MCMultimediaFrame(previouslyRecordedFrame.getCurrentTime(), MCMultimediaState.MCMultimediaStatePause));
            } else {
                multimediaSubtrack.addFrame(new MCMultimediaFrame(mItsVideoPuppet.getCurrentTime(), MCMultimediaState.MCMultimediaStatePause));
            }
            setRangeCreateNewSubtrackWithFrame(multimediaSubtrack, currentFrame, mItsVideoPuppet.getCurrentTime());
        }
        else if (!lastFrame.getState().equals(MCMultimediaState.MCMultimediaStateRecording) && 
                mCurrentVideoState.equals(MCMultimediaState.MCMultimediaStateRecording)) {
            // Entering the Recording state from any other state always starts a new subtrack.
            setRangeCreateNewSubtrackWithFrame(multimediaSubtrack, currentFrame, mItsVideoPuppet.getCurrentTime());
        }
        else if (mCurrentVideoState.equals(MCMultimediaState.MCMultimediaStatePlaying)) {
            // Playing after Playing or Recording stays in the same subtrack only while video time
            // tracks the stored time.
            MCMultimediaFrame previouslyRecordedFrame =
                    (MCMultimediaFrame)multimediaSubtrack.getLastFrame();
            // A jump of 0.15 or more in video time since the last frame is treated as a
            // discontinuity. For example, a stored time of 4.00 and a current time of 4.10
            // appends, while 4.20 starts a new subtrack.
            if (Math.abs(mItsVideoPuppet.getCurrentTime() - previouslyRecordedFrame.getCurrentTime()) < 0.15f) {
                multimediaSubtrack.addFrame(new MCMultimediaFrame(mItsVideoPuppet.getCurrentTime(), mCurrentVideoState));
            } else {
                setRangeCreateNewSubtrackWithFrame(multimediaSubtrack, currentFrame, mItsVideoPuppet.getCurrentTime());
            }
        } else {
            // Of the remaining pairs, only Seeking after Seeking and Recording after Recording
            // append; Pause after Pause stores nothing, and the pause subtrack stays as it is.
            if (lastFrame.getState().equals(MCMultimediaState.MCMultimediaStateSeeking)) {
                multimediaSubtrack.addFrame(new MCMultimediaFrame(mItsVideoPuppet.getCurrentTime(), mCurrentVideoState));
            } else if (lastFrame.getState().equals(MCMultimediaState.MCMultimediaStateRecording)) {
                multimediaSubtrack.addFrame(new MCMultimediaFrame(mItsVideoPuppet.getCurrentTime(), mCurrentVideoState));
            }
        }
    }

    /**
     * Closes a subtrack at timeline frame `frame` and opens the next one there with one frame
     * holding videoTime and the current state.
     */
    private void setRangeCreateNewSubtrackWithFrame(MCSubtrack subtrack, long frame, float videoTime)
    {
        // Set range to length up to this frame, then create a new subtrack
        if (frame - subtrack.mRange.mLocation < subtrack.getFramesCount()) {
            // When the subtrack holds more frames than timeline frames have passed, the range is
            // cut to the elapsed count and the surplus frames are dropped. For example, location
            // 100, 12 frames and frame 110 give a length of 10 and remove 2 frames.
            subtrack.mRange.mLength = (int)(frame - subtrack.mRange.mLocation);
            subtrack.removeLastFrames(Math.abs(subtrack.mRange.mLength - subtrack.getFramesCount()));
        } else {
            subtrack.mRange.mLength = subtrack.getFramesCount();
        }

        MCSubtrack multimediaSubtrack =
            new MCSubtrack(
                    MCFrameType.MCFrameStructTypeMultimedia,
                    MCSettingsType.MCSettingsStructTypeNone, new MCVersion(),
                    new MCRange((int) frame, 0));
        MCMultimediaFrame multimediaFrame =
            new MCMultimediaFrame(videoTime, mCurrentVideoState);
        mMultimediaTrack.addSubtrackAtEnd(multimediaSubtrack);
        multimediaSubtrack.addFrame(multimediaFrame);
    }

    /**
     * Adds one volume frame per timeline frame during a slider seek, so the subtrack's frame count
     * equals the frames it spans when volumeSeekStopped closes it.
     */
    private void recordVolumeTrack(long currentFrame) {
        MCSubtrack volumeSubtrack = mVolumeTrack.getLastSubtrack();
        if (volumeSubtrack != null) {
            if (mVolumeSeekStarted) {
                volumeSubtrack.addFrame(new MCFloatFrame(mItsVideoPuppet.getVolume()));
            }
        }
    }

    /**
     * Stop recording of the MCITracks
     */
    @Override
    public void stopRecording(long currentFrame)
    {
        // A stop without a matching start changes nothing here beyond mCurrentFrame.
        super.stopRecording(currentFrame);
        
        mCurrentFrame = currentFrame;
        
        if (mRecordingInProgress)
        {
            mRecordingInProgress = false;
    
            stopRecordingMultimediaTrack();
            stopRecordingVolumeTrack();

            // Leaves the puppet paused after recording unless its last reported state is already
            // Pause.
            if (mCurrentVideoState != MCMultimediaState.MCMultimediaStatePause) {
                if (mItsVideoPuppet.getSource().equals(VideoPuppetSource.eVideoPuppetSource_Video)) {
                    mItsVideoPuppet.pause();
                } else {
                    mItsVideoPuppet.pause();
                }
            }
        }
    }
    
    /**
     * If the puppet's state changed since the last stored frame, the final frame repeats the last
     * stored time with the new state, so playback ends in the state recording ended in.
     */
    private void stopRecordingMultimediaTrack()
    {
        MCSubtrack multimediaSubtrack = mMultimediaTrack.getLastSubtrack();
        if (((MCMultimediaFrame)multimediaSubtrack.getLastFrame()).getState()
                != mCurrentVideoState) {
            multimediaSubtrack.addFrame(new MCMultimediaFrame(((MCMultimediaFrame)multimediaSubtrack.getLastFrame()).getCurrentTime(), mCurrentVideoState));
        }
        multimediaSubtrack.mRange.mLength = multimediaSubtrack.getFramesCount();
    }
    
    /**
     * Sets the last volume subtrack's length to its frame count.
     */
    private void stopRecordingVolumeTrack()
    {
        MCSubtrack volumeSubtrack = mVolumeTrack.getLastSubtrack();
        volumeSubtrack.mRange.mLength = volumeSubtrack.getFramesCount();
    }
    
    /**
     * Handle the volume seek
     */
    @Override
    public void volumeSeekStarted() {
        // Each volume-slider seek opens its own subtrack at the current timeline frame with length
        // 0; record fills it while mVolumeSeekStarted is true.
        MCSubtrack volumeSubtrack = new MCSubtrack(
                MCFrameType.MCFrameTypeFloat,
                MCSettingsType.MCSettingsStructTypeNone,
                new MCVersion(),
                new MCRange((int) mCurrentFrame, 0));
        mVolumeTrack.addSubtrackAtEnd(volumeSubtrack);

        mVolumeSeekStarted = true;
    }

    @Override
    public void volumeSeekStopped() {
        mVolumeSeekStarted = false;
        stopRecordingVolumeTrack();
    }
    
    /**
     * Start to play the TrackManager
     */
    @Override
    public void startPlaying(long currentFrame, boolean lockToTimeline)
    {
        // When locked to the timeline, the puppet is not driven directly; frames come from
        // makeCurrentFrameCompression, so only its counters are reset here.
        super.startPlaying(currentFrame, lockToTimeline);
        
        mCurrentFrame = currentFrame;
        
        if (!mPlayingInProgress)
        {
            mPlayingInProgress = true;
    
            if (!lockToTimeline) {
                startPlayingMultimediaTrack(currentFrame);
                startPlayingVolumeTrack(currentFrame);
            } else {
                // prepare compression settings
                calculateFPSFactor();
                mCompressionFrameIndex = 0;
                mSkippedFramesNum = 0;
                mPreviousCompressionFrame = null;
                mPreviousSubtrack = -1;
            }
            mItsVideoPuppet.setControlVisibility(4);
        }
    }
    
    /**
     * Puts the puppet into the stored state at the start frame: for Pause, a pause if needed and
     * then a seek; for Playing, a seek and then play.
     */
    private void startPlayingMultimediaTrack(long currentFrame) {
        MCFrameLocation frameLocation = TrackUtils.getFrameLocation(mMultimediaTrack, currentFrame, FrameBeforeOrAfter.Before);
        MCMultimediaFrame multimediaFrame = (MCMultimediaFrame)frameLocation.mFrame;
        if (multimediaFrame != null) {
            if (multimediaFrame.getState().equals(MCMultimediaState.MCMultimediaStatePause)) {
                if (mCurrentVideoState != MCMultimediaState.MCMultimediaStatePause) {
                    mItsVideoPuppet.pause();
                }
                mItsVideoPuppet.seekTo(multimediaFrame.getCurrentTime());
            }
            else if (multimediaFrame.getState().equals(MCMultimediaState.MCMultimediaStatePlaying)) {
                mItsVideoPuppet.seekTo(multimediaFrame.getCurrentTime());
                mItsVideoPuppet.play();
            }
        }
    }

    /**
     * Applies the stored volume at the start frame, calling setVolume only if it differs from the
     * puppet's current volume.
     */
    private void startPlayingVolumeTrack(long currentFrame) {
        MCFrameLocation frameLocation = TrackUtils.getFrameLocation(mVolumeTrack, currentFrame, FrameBeforeOrAfter.Before);
        MCFloatFrame volumeFrame = (MCFloatFrame)frameLocation.mFrame;
        if (volumeFrame != null) {
            if (volumeFrame.mValue != mItsVideoPuppet.getVolume()) {
                mItsVideoPuppet.setVolume(volumeFrame.mValue);
            }
        }
    }
    
    /**
     * Play the MCITracks
     */
    @Override
    public void play(long currentFrame, boolean lockToTimeline)
    {
        // Only acts between startPlaying and stopPlaying.
        super.play(currentFrame, lockToTimeline);
        
        mCurrentFrame = currentFrame;
        
        if (mPlayingInProgress)
        {
            playMultimediaTrack(currentFrame);
            playVolumeTrack(currentFrame);
        }
    }
    
    /**
     * Drives the puppet only on transitions. While the stored state matches the reported one, the
     * puppet keeps running on its own clock.
     */
    private void playMultimediaTrack(long currentFrame)
    {
        MCFrameLocation frameLocation = TrackUtils.getFrameLocation(mMultimediaTrack, currentFrame, FrameBeforeOrAfter.Before);
        MCMultimediaFrame multimediaFrame = (MCMultimediaFrame)frameLocation.mFrame;
        if (multimediaFrame != null) {
            // Recording is played as Playing, so a stored Recording frame with a Playing puppet
            // needs no action.
            if (multimediaFrame.getState().equals(mCurrentVideoState)
                    || ((multimediaFrame.getState() == MCMultimediaState.MCMultimediaStateRecording) 
                            && (mCurrentVideoState == MCMultimediaState.MCMultimediaStatePlaying))) {
                return;
            }
            
            if (multimediaFrame.getState().equals(MCMultimediaState.MCMultimediaStatePause))
            {
                mItsVideoPuppet.pause();
                mItsVideoPuppet.seekTo(multimediaFrame.getCurrentTime());
            }
            else if (multimediaFrame.getState().equals(MCMultimediaState.MCMultimediaStatePlaying))
            {
                mItsVideoPuppet.play();
                mItsVideoPuppet.seekTo(multimediaFrame.getCurrentTime());
            } else if (multimediaFrame.getState().equals(MCMultimediaState.MCMultimediaStateRecording)) {
                mItsVideoPuppet.play();
                mItsVideoPuppet.seekTo(multimediaFrame.getCurrentTime());                
            } else if (multimediaFrame.getState().equals(MCMultimediaState.MCMultimediaStateSeeking)) {
                mItsVideoPuppet.seekTo(multimediaFrame.getCurrentTime());
            }
        }
    }

    /**
     * Sets the volume every frame it differs from the stored value, which replays the
     * frame-by-frame slider changes captured by recordVolumeTrack.
     */
    private void playVolumeTrack(long currentFrame) {
        MCFrameLocation frameLocation = TrackUtils.getFrameLocation(mVolumeTrack, currentFrame, FrameBeforeOrAfter.Before);
        MCFloatFrame volumeFrame = (MCFloatFrame)frameLocation.mFrame;
        if (volumeFrame != null) {
            if (volumeFrame.mValue != mItsVideoPuppet.getVolume()) {
                mItsVideoPuppet.setVolume(volumeFrame.mValue);
            }
        }
    }
    
    /**
     * Stop playing the MCITracks
     */
    @Override
    public void stopPlaying(long currentFrame, boolean lockToTimeline)
    {
        super.stopPlaying(currentFrame, lockToTimeline);
        
        mCurrentFrame = currentFrame;
        
        if (mPlayingInProgress)
        {
            mPlayingInProgress = false;
            
            // Playback ends paused unless the puppet already reports Pause.
            if (mCurrentVideoState != MCMultimediaState.MCMultimediaStatePause)
            {
                mItsVideoPuppet.pause();
            }     
        }
    }
    
    /**
     * Preload the MCITracks
     */
    @Override
    public void makeCurrentFrame(long currentFrame, boolean lockToTimeline)
    {
        super.makeCurrentFrame(currentFrame, lockToTimeline);
        
        // For timeline-locked scrubbing this does nothing to the puppet; otherwise it pauses the
        // puppet and seeks it to the stored time for this frame.
        if (!lockToTimeline) {      
            MCFrameLocation frameLocation = TrackUtils.getFrameLocation(mMultimediaTrack, currentFrame, FrameBeforeOrAfter.Before);
            MCMultimediaFrame multimediaFrame = (MCMultimediaFrame)frameLocation.mFrame;
            if (multimediaFrame != null) {
                if (mCurrentVideoState != MCMultimediaState.MCMultimediaStatePause)
                {
                    mItsVideoPuppet.pause();
                }
                mItsVideoPuppet.seekTo(multimediaFrame.getCurrentTime());
            }
        }
    }
    
    @Override
    public void makeCurrentFrameCompression(long currentFrame) {
        super.makeCurrentFrame(currentFrame, true);
        
        MCFrameLocation frameLocation = TrackUtils.getFrameLocation(mMultimediaTrack, currentFrame, FrameBeforeOrAfter.Before);
        MCMultimediaFrame multimediaFrame = (MCMultimediaFrame)frameLocation.mFrame;
        
        if (multimediaFrame != null && multimediaFrame.getState() != MCMultimediaState.MCMultimediaStateSeeking) {       
            if (multimediaFrame != null) {
                // Entering a different subtrack means a jump in video time: the snapshot is seeked
                // to the stored time scaled by 1000 and truncated, and the rate cycle restarts.
                if (mPreviousSubtrack != frameLocation.mSubtrackIndex) {
                    mItsVideoPuppet.seekSnapshot((int)(multimediaFrame.getCurrentTime() * 1000.f));
                    mPreviousSubtrack = frameLocation.mSubtrackIndex;
                    mCompressionFrameIndex = 0;
                    mSkippedFramesNum = 0;
                }
            }

            if (multimediaFrame != mPreviousCompressionFrame) {
                // True only when calculateFPSFactor left both factors at MAX_VALUE, in which case
                // every new stored frame gives exactly one snapshot refresh.
                boolean compressionEqualsOrLowerFPS = 
                        ((mInputFileFPSFactor == Integer.MAX_VALUE) 
                                && (mOutputFileFPSFactor == Integer.MAX_VALUE));
                
                // The cycle length is the larger ratio term in each unequal case, because the
                // unequal branches below are chosen by which term is bigger.
                int fpsFactor = (compressionEqualsOrLowerFPS ? mInputFileFPSFactor : mOutputFileFPSFactor);
                
                if (compressionEqualsOrLowerFPS) {               
                    mItsVideoPuppet.refreshSnapshot();
                    setDiplayUpdated(true);
                }
                else if (mInputFileFPSFactor < mOutputFileFPSFactor) {
                    // With factors 4 and 5 (for example, a 24 fps file and 30 fps output),
                    // getFramesNumToOmit gives 1. Index 0 refreshes, index 1 is skipped, and
                    // indexes 2 to 4 refresh, so 4 snapshots are spread over 5 output frames.
                    int framesToSkip = getFramesNumToOmit(frameLocation);
                    if (mSkippedFramesNum < framesToSkip) {
                        // A subtrack of length 1 always refreshes, so a single-frame run is never
                        // left without an image.
                        if (mCompressionFrameIndex % 2 == 0 || frameLocation.mSubtrack.mRange.mLength == 1) {
                            mItsVideoPuppet.refreshSnapshot();
                            setDiplayUpdated(true);
                        } else
                            mSkippedFramesNum++;
                    } else {
                        mItsVideoPuppet.refreshSnapshot();
                        setDiplayUpdated(true);
                    }
                    mCompressionFrameIndex++;
                }
                else if (mInputFileFPSFactor > mOutputFileFPSFactor) {
                    // Every output frame refreshes here. With factors 5 and 4 (for example, a 30
                    // fps file and 24 fps output), skipFrame is also called for index 0 of each
                    // 4-frame cycle, once per framesToSkip.
                    mItsVideoPuppet.refreshSnapshot();
                    
                    int framesToSkip = getFramesNumToOmit(frameLocation);
                    if (mCompressionFrameIndex < framesToSkip) {
                        BitmapUtilsNativeWrapper.skipFrame(mItsVideoPuppet.getCanonicalUniqueID());
                    }    
                    mCompressionFrameIndex++;
                    setDiplayUpdated(true);
                }
                mPreviousCompressionFrame = multimediaFrame;
               
                // Ends the cycle. In the equal-rate case fpsFactor is MAX_VALUE and the index is
                // never incremented, so this never triggers.
                if (mCompressionFrameIndex >= fpsFactor) {
                    mCompressionFrameIndex = 0;
                    mSkippedFramesNum = 0;
                }
            }
        }
    }

    /**
     * Calculate FPS factor from file and output
     */
    private void calculateFPSFactor() {
        // Rates are scaled by 1000 and truncated so that fractional rates survive the integer GCD.
        // For example, 29.97 becomes 29970.
        int fileFps = (int)(VideoUtilsNativeWrapper.getFps(mItsVideoPuppet.getSourcePath()) * 1000.f);
        int outputFps = (int)(AnimationDeviceManager.getFramesPerSecond() * 1000.f);
        if (fileFps != outputFps) {
            // common divisor = GCD(fileFps, outputFps)
            int divisor = fileFps;
            int remainder;
            // Euclid's algorithm. For 30000 and 24000 the divisor ends at 6000, giving factors 5
            // and 4; for 29970 and 30000 it ends at 30, giving 999 and 1000.
            for (int b = outputFps; b != 0; b = remainder) {
                remainder = divisor % b;
                divisor = b;
            }
            
            mInputFileFPSFactor = (fileFps / divisor);
            mOutputFileFPSFactor = (outputFps / divisor);
        }
   }
    
    /**
     * Calculate the number of frames to omit
     */
    private int getFramesNumToOmit(MCFrameLocation frameLocation) {
        if (frameLocation.mSubtrack != null) {

            int framesToOmit = 0;
            
            if (mOutputFileFPSFactor > mInputFileFPSFactor) {
                framesToOmit = ((frameLocation.mSubtrack.mRange.mLength < mOutputFileFPSFactor) ? frameLocation.mSubtrack.mRange.mLength : mOutputFileFPSFactor);
                framesToOmit *= (mOutputFileFPSFactor - mInputFileFPSFactor);
                framesToOmit /= mOutputFileFPSFactor;
            }
            else {
                framesToOmit = ((frameLocation.mSubtrack.mRange.mLength < mInputFileFPSFactor) ? frameLocation.mSubtrack.mRange.mLength : mInputFileFPSFactor);
                framesToOmit *= (mInputFileFPSFactor - mOutputFileFPSFactor);
                framesToOmit /= mInputFileFPSFactor;
            }
            return framesToOmit;
        }
        // No subtrack at this location means nothing is omitted.
        return 0;
    }
    
    /**
     * Handle the state changes
     */
    @Override
    public void onStateChanged(MCMultimediaState currentState)
    {
        // Called by the puppet; all recording and playback comparisons read this value.
        mCurrentVideoState = currentState;
    }

    /**
     * Get the multimedia track
     */
    public MCITrack getMultimediaTrack()
    {
        return mMultimediaTrack;
    }
    
    /**
     * Get the volume track
     */
    public MCITrack getVolumeTrack()
    {
        return mVolumeTrack;
    }
    
    /**
     * Get the list of MCTracks in MCRecordings for JSON object
     */
    @Override
    public ArrayList<HashMap<Object, Object>> getMCTracksList()
    {
        // Adds one entry for each of this manager's tracks after the superclass's entries, each
        // pairing its key with the track's unique ID, which also names its storage file.
        ArrayList<HashMap<Object, Object>> recordings = super.getMCTracksList();
        
        recordings.add((new MCRecording(JSON_KEY_TRACK_CHANGE_TYPE_MULTIMEDIA, mMultimediaTrack.getCanonicalUniqueID())).getMap());
        recordings.add((new MCRecording(JSON_KEY_TRACK_CHANGE_TYPE_VOLUME, mVolumeTrack.getCanonicalUniqueID())).getMap());
        
        return recordings;
    }
    
    /**
     * Write the MCITracks
     */
    @Override
    public void writeMCTrack()
    {
        // Each track is written to its own file, resolved by ProjectStorage from the track's
        // canonical unique ID.
        super.writeMCTrack();
        
        if (mMultimediaTrack != null)
        {
            String strRecordingPath = mMultimediaTrack.getCanonicalUniqueID();
            CoreServices.getInstance().getProjectService();
            File file = ProjectStorage.getTrackFile(strRecordingPath);
            mMultimediaTrack.writeTrack(file.getAbsolutePath());
        } 
       
        if (mVolumeTrack != null)
        {
            String strRecordingPath = mVolumeTrack.getCanonicalUniqueID();
            CoreServices.getInstance().getProjectService();
            File file = ProjectStorage.getTrackFile(strRecordingPath);
            mVolumeTrack.writeTrack(file.getAbsolutePath());
        }
    }
    
    /**
     * Read the MCITracks
     */
    @Override
    public void readMCTracks()
    {
        // Reads each track back from the file resolved by the same ID that writeMCTrack used, so
        // both must see identical IDs.
        super.readMCTracks();
        
        if (mMultimediaTrack != null)
        {
            String strRecordingPath = mMultimediaTrack.getCanonicalUniqueID();
            CoreServices.getInstance().getProjectService();
            File file = ProjectStorage.getTrackFile(strRecordingPath);
            mMultimediaTrack.readTrack(file.getAbsolutePath());
        } 


        if (mVolumeTrack != null)
        {
            String strRecordingPath = mVolumeTrack.getCanonicalUniqueID();
            CoreServices.getInstance().getProjectService();
            File file = ProjectStorage.getTrackFile(strRecordingPath);
            mVolumeTrack.readTrack(file.getAbsolutePath());
        }
    }
    
    /**
     * Cut the MCITracks
     */
    @Override
    public void cutTracks(long inPlayline)
    {
        // Removes recorded data after the playline from both tracks, as well as from the
        // superclass's tracks.
        super.cutTracks(inPlayline);
        
        if (mMultimediaTrack != null) {
            TrackUtils.trimTrackAfter(mMultimediaTrack, inPlayline);
        }
 
        if (mVolumeTrack != null) {
            TrackUtils.trimTrackAfter(mVolumeTrack, inPlayline);
        }
    }
}
