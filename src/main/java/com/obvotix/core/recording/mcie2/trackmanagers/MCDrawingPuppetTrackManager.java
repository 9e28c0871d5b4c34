package com.obvotix.core.recording.mcie2.trackmanagers;

import android.graphics.PointF;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.FrameChanges;
import com.obvotix.core.puppets.drawing.RangePair;
import com.obvotix.core.puppets.drawing.RenderController;
import com.obvotix.core.puppets.drawing.RenderState;
import com.obvotix.core.puppets.drawing.StrokePath;
import com.obvotix.core.recording.mcie2.tracktypes.MCDrawingFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameLocation;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCRecording;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTrack;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.tools.undo.StrokeUndo;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @brief Track manager for the drawing puppet.
 * 
 */

public class MCDrawingPuppetTrackManager extends MCGraphicTrackManager {
    public static final String JSON_KEY_TRACK_CHANGE_TYPE_DRAWING = "Drawing";
    /**
     * This is set by playback only when the feature is off, and it is read and cleared by
     * isDisplayUpdated.
     */
    boolean mDisplayUpdated = false;
    /**
     * This is true from touchIsDown until touchIsUp, or as set by setShouldRecordDrawing. record
     * adds frames only while it is set.
     */
    private boolean mShouldRecord = false;
    private MCITrack mDrawingTrack = null;
    /**
     * This is set when a seek thread is handed out. While set, asyncMakeCurrentFrame returns null
     * and getMakeCurrentFrameInProgress reports true.
     */
    boolean mSkipSetState = false;
    private MCSubtrack mNextSubtrack = null;
    private MCDrawingFrame mPreviousFrame = null;
    private MCDrawingFrame mNextFrame = null;
    /**
     * Both indexes point one past the subtrack and frame last fetched, because the getters
     * post-increment them.
     */
    private int mNextSubtrackIndex = 0;
    private int mNextFrameIndex = 0;

    /**
     * @brief Constructor.
     * 
     * @param itsGraphicPuppet The drawing puppet whose track is managed.
     */
    public MCDrawingPuppetTrackManager(Puppet itsGraphicPuppet) {
        super(itsGraphicPuppet);
        mDrawingTrack = new MCTrack(MCFrameType.MCFrameTypeDrawing,
                                    MCSettingsType.MCSettingsStructTypeNone,
                                    TrackUtils.getVersion(),
                                    0);

        // An empty initial frame gives playback and range comparisons a frame to start from before
        // anything is drawn.
        if (mDrawingTrack.getInitialFrame() == null) {
            mDrawingTrack.setInitialFrame(new MCDrawingFrame(new MCRange(0, 0), new MCRange(0, 0)));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#startRecording(long) Called when recording starts. Overridden to update the
     * initial frame and add a subtrack if the drawing has changed.
     */
    @Override
    public void startRecording(long recordingPosition) {
        super.startRecording(recordingPosition);
        updateInitialFrame();
        addExtraSubtrackAtRecordingStart(recordingPosition);
    }

    /**
     * @brief updateInitialFrame
     * 
     * Update the initial frame while the track has no subtracks.
     */
    public void updateInitialFrame() {
        // The initial frame follows the drawing only until the first subtrack is recorded. After
        // that it stays fixed.
        if (mDrawingTrack != null && mDrawingTrack.getSubtracksCount() == 0) {
            // Stored ranges always start at 0 and keep only the visible length. For example, a
            // visible lines range of (3, 5) is stored as (0, 5).
            MCRange linesRange = new MCRange(0, ((DrawingPuppetHost) mItsGraphicPuppet).getSelection().firstRange.mLength);
            MCRange pointsRange = new MCRange(0, ((DrawingPuppetHost) mItsGraphicPuppet).getSelection().secondRange.mLength);
            MCDrawingFrame initialFrame = new MCDrawingFrame(linesRange, pointsRange);

            mDrawingTrack.setInitialFrame(initialFrame);
        }
    }

    /**
     * @brief addExtraSubtrackAtRecordingStart
     * 
     * If the current drawing has different visible ranges than the last recorded frame, this method adds the
     * current drawing as a new subtrack.
     * 
     * @param recordingPosition
     */
    private void addExtraSubtrackAtRecordingStart(long recordingPosition) {
        if (mDrawingTrack != null) {
            if (mDrawingTrack.getSubtracksCount() > 0) {
                MCDrawingFrame previousDrawingFrame = (MCDrawingFrame) mDrawingTrack.getLastSubtrack()
                                                                                    .getLastFrame();

                // Unlike recordFrame, this keeps the puppet's ranges as they are, including their
                // locations.
                MCDrawingFrame currentDrawingFrame = new MCDrawingFrame(((DrawingPuppetHost) mItsGraphicPuppet).getSelection().firstRange,
                                                                        ((DrawingPuppetHost) mItsGraphicPuppet).getSelection().secondRange);

                // If the drawing differs from the last recorded frame, a one-frame subtrack at the
                // start position records that state, so playback reaches it.
                if (!TrackUtils.haveSameVisibleRanges(previousDrawingFrame, currentDrawingFrame)) {
                    MCSubtrack subtrack = new MCSubtrack(MCFrameType.MCFrameTypeDrawing,
                                                         MCSettingsType.MCSettingsStructTypeNone,
                                                         new MCVersion(0, 1),
                                                         null);

                    // The (int) cast keeps only the low 32 bits of the position.
                    subtrack.mRange = new MCRange((int) recordingPosition, 1);
                    subtrack.addFrame(currentDrawingFrame);

                    mDrawingTrack.addSubtrackAtEnd(subtrack);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#record(long)
     * 
     * Overridden to save frames while a drawing is being recorded.
     */
    @Override
    public void record(long recordingPosition) {
        super.record(recordingPosition);

        if (mShouldRecord) {
            recordFrame();
        }
    }

    /**
     * @brief recordFrame
     * 
     * Translates the current drawing state into a track frame, and adds it to the track.
     */
    private void recordFrame() {
        MCRange linesRange = new MCRange(0, ((DrawingPuppetHost) mItsGraphicPuppet).getSelection().firstRange.mLength);
        MCRange pointsRange = new MCRange(0, ((DrawingPuppetHost) mItsGraphicPuppet).getSelection().secondRange.mLength);
        MCDrawingFrame frame = new MCDrawingFrame(linesRange, pointsRange);
        // Frames go into the last subtrack, the one touchIsDown opened. With no subtracks the
        // frame is dropped.
        MCSubtrack activeSubtrack = mDrawingTrack.getLastSubtrack();

        if (activeSubtrack != null) {
            activeSubtrack.addFrame(frame);
            // The length is kept equal to the frame count. For example, a subtrack at 100 with 5
            // frames gets length 5.
            activeSubtrack.mRange.mLength = activeSubtrack.getFramesCount();
        }
    }

    /**
     * @brief recordFrameInNewSubtrack
     * 
     * Create a new subtrack and record a frame within it.
     * 
     * @param recordingPosition
     */
    public void recordFrameInNewSubtrack(long recordingPosition) {
        MCRange linesRange = new MCRange(0, ((DrawingPuppetHost) mItsGraphicPuppet).getSelection().firstRange.mLength);
        MCRange pointsRange = new MCRange(0, ((DrawingPuppetHost) mItsGraphicPuppet).getSelection().secondRange.mLength);
        MCDrawingFrame frame = new MCDrawingFrame(linesRange, pointsRange);

        MCSubtrack subtrack = new MCSubtrack(MCFrameType.MCFrameTypeDrawing,
                                             MCSettingsType.MCSettingsStructTypeNone,
                                             new MCVersion(0, 1),
                                             null);

        subtrack.mRange.mLocation = (int) recordingPosition;
        subtrack.mRange.mLength = 1;

        subtrack.addFrame(frame);

        mDrawingTrack.addSubtrackAtEnd(subtrack);
    }

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#startPlaying(long, boolean) Overridden to clear the started flags, update
     * the playback indexes and disable touch on the puppet and the slide.
     */
    @Override
    public void startPlaying(long location, boolean detachUI) {
        super.startPlaying(location, detachUI);

        // Reset the subtrack started flag each time it is played from the beginning.
        if (location == 0) {
            resetSubtrackStartedFlag();
        }

        // Update the current subtrack and frame indexes.
        updateIndexesForFrame(location);

        // Touch stays off while the track drives the drawing, and stopPlaying turns it back on.
        mItsGraphicPuppet.setEnabled(false);
        
        CoreServices.getInstance().getSlideItem().setPlayingDrawing(false);
    }

    /**
     * @brief updateIndexesForFrame
     * 
     * Update the current subtrack and frame indexes.
     * 
     * @param recordingPosition
     */
    private void updateIndexesForFrame(long recordingPosition) {
        // Find the next subtrack and the next frame to play. The mNextSubtrack and mNextFrame variables are
        // reset to null whenever a subtrack or frame completes.
        mNextFrameIndex = 0;
        // These are cleared first so that playDrawingTrack fetches the subtrack and frame again
        // from the new indexes.
        mNextSubtrackIndex = 0;
        mNextSubtrack = null;
        mPreviousFrame = null;
        mNextFrame = null;
        MCFrameLocation frameLocation = TrackUtils.getFrameLocation(mDrawingTrack,
                                                                    recordingPosition,
                                                                    MCTrackManager.FrameBeforeOrAfter.After);

        // A -1 from getFrameLocation means no frame was found, so playback restarts from the first
        // subtrack and frame.
        mNextFrameIndex = (frameLocation.mFrameIndex != -1) ? frameLocation.mFrameIndex : 0;
        mNextSubtrackIndex = (frameLocation.mSubtrackIndex != -1) ? frameLocation.mSubtrackIndex : 0;

        // mPreviousFrame must be the frame shown just before the new position, because
        // compareFrames diffs against it.
        if (mNextFrameIndex > 0) {
            // The next frame is inside the subtrack, so the previous frame is the one before it in the same
            // subtrack.
            if (mNextSubtrackIndex >= 0) {
                MCSubtrack currentSubtrack = mDrawingTrack.getSubtrack(mNextSubtrackIndex);
                if (currentSubtrack != null) {
                    mPreviousFrame = (MCDrawingFrame) currentSubtrack.getFrame(mNextFrameIndex - 1);
                }
            }
        } else if (mNextFrameIndex == 0) {
            // The next frame starts a subtrack, so get the previous subtrack's last frame.
            MCSubtrack previousSubtrack = mDrawingTrack.getSubtrack(mNextSubtrackIndex - 1);
            if (previousSubtrack != null) {
                mPreviousFrame = (MCDrawingFrame) previousSubtrack.getLastFrame();
            }
        }
    }

    /**
     * @brief resetSubtrackStartedFlag
     * 
     * Clear the started flag on every stroke of the drawing.
     */
    private void resetSubtrackStartedFlag() {
        for (int i = 0; i < ((DrawingPuppetHost) mItsGraphicPuppet).getLines().size(); i++) {
            ((DrawingPuppetHost) mItsGraphicPuppet).getLines().get(i).selected = false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#play(long, boolean) Plays the drawing track. When the feature is supported,
     * the track is only played while the drawing renders with OpenGL.
     */
    @Override
    public void play(long recordingPosition, boolean detachUI) {
        super.play(recordingPosition, detachUI);

        // With the feature on, the render state is updated first and the track plays only in
        // OpenGL state. Otherwise it always plays.
        if (ExplainFiles.isSupportedFeature()) {
            handleRenderStateChangeIfOpenGLDrawing(recordingPosition);

            RenderState renderState = ((DrawingPuppet2) mItsGraphicPuppet).getRenderController().getRenderState();
            if (RenderState.OpenGL == renderState) {
                playDrawingTrack(recordingPosition);
            }
        } else {
            playDrawingTrack(recordingPosition);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#stopPlaying(long, boolean) Overridden to enable touch on the puppet and the
     * slide again.
     */
    @Override
    public void stopPlaying(long location, boolean detachUI) {
        super.stopPlaying(location, detachUI);

        mItsGraphicPuppet.setEnabled(true);
        
        CoreServices.getInstance().getProjectService().getPuppetManager().setPlayingDrawing(true);
    }

    /**
     * Advances playback by at most one frame per call. All progress lives in the mNext and
     * mPrevious fields, so every early return resumes from the same point on the next call.
     */
    private void playDrawingTrack(long recordingPosition) {
        // If the recordingPosition has moved beyond the last subtrack, skip.
        if (!checkIfAfterLastSubtrack(recordingPosition)) {
            // See updateIndexesForFrame
            if (mNextSubtrack == null) {
                // No next subtrack has been determined yet, so take the next one
                mNextSubtrack = getNextSubtrack();
            }

            if (mNextSubtrack != null) {
                // Check that the frames exist and that the current position has reached the starting location
                if (mNextSubtrack.mFrames != null && mNextSubtrack.mFrames.size() != 0) {
                    if (recordingPosition >= mNextSubtrack.mRange.mLocation) {
                        if (mNextFrame == null) {
                            // pick up next frame
                            mNextFrame = getNextFrame(mNextSubtrack);

                            // The subtrack has no more frames. Its index was already advanced, so
                            // clearing mNextSubtrack moves playback to the next subtrack on the
                            // next call.
                            if (mNextFrame == null) {
                                mNextSubtrack = null;
                                mNextFrameIndex = 0;
                                return;
                            } else if (mNextFrame.mVisiblePointsRange.mLength == -1
                                    || mNextFrame.mVisibleLinesRange.mLength == -1) {

                                // Skip frames where only one of the ranges is unset
                                if (mNextFrame.mVisiblePointsRange.mLength != mNextFrame.mVisibleLinesRange.mLength) {
                                    // mNextFrameIndex was already advanced by getNextFrame, so the
                                    // next call reads the following frame.
                                    mNextFrame = null;
                                    return;
                                }
                            }
                        }

                        // On an unchanged frame mPreviousFrame is left as it was, so the next
                        // frame is still compared against the last one drawn. A single-frame
                        // subtrack is finished at once.
                        if (mPreviousFrame != null
                                && ((DrawingPuppetHost) mItsGraphicPuppet).hasSameRange(mNextFrame, mPreviousFrame)) {
                            // Nothing changed between the frames
                            if (mNextSubtrack.getFramesCount() == 1) {
                                onNextSubtrackActions();
                            }
                            mNextFrame = null;
                            return;
                        }

                        // mNextSubtrackIndex already points one past mNextSubtrack because
                        // getNextSubtrack post-increments it, so the preceding subtrack sits at
                        // index minus 2. For example, while playing subtrack 3 the index is 4 and
                        // this reads subtrack 2.
                        MCSubtrack trackBeforeNextSubTrack = getPreviousSubtrack();

                        // Skip if the next subtrack starts before the subtrack preceding it.
                        if (trackBeforeNextSubTrack != null && mNextSubtrack.mRange.mLocation < trackBeforeNextSubTrack.mRange.mLocation) {
                            // The subtrack index is already advanced, so clearing these moves
                            // playback to the following subtrack on the next call.
                            mNextSubtrack = null;
                            mNextFrame = null;
                            mNextFrameIndex = 0;
                            return;
                        }

                        // mPreviousFrame can still be null here, for the first frame of the track.
                        FrameChanges compareResult = ((DrawingPuppetHost) mItsGraphicPuppet).getFrameChanges(mPreviousFrame, mNextFrame);

                        boolean needUpdate = false;

                        // check if the ranges of the drawing changed
                        if (compareResult.changedRanges != null && compareResult.changedRanges.size() > 0) {

                            ((DrawingPuppetHost) mItsGraphicPuppet).addLines(compareResult.changedRanges);

                            ((DrawingPuppetHost) mItsGraphicPuppet).setCanvasSize(mNextFrame.mVisibleLinesRange.mLength,
                                                                                  mNextFrame.mVisiblePointsRange.mLength);

                            needUpdate = true;
                        } else if (compareResult.jumpToNextSubtrack) {
                            // New MCRange objects are built, so the puppet is not handed the
                            // frame's own range objects.
                            MCRange linesRange = new MCRange(mNextFrame.mVisibleLinesRange.mLocation,
                                                             mNextFrame.mVisibleLinesRange.mLength);

                            MCRange pointsRange = new MCRange(mNextFrame.mVisiblePointsRange.mLocation,
                                                              mNextFrame.mVisiblePointsRange.mLength);

                            RangePair ranges = new RangePair(linesRange, pointsRange);

                            ((DrawingPuppetHost) mItsGraphicPuppet).setVisibleRange(ranges, null);

                            // move onto next subtrack
                            onNextSubtrackActions();
                            return;
                        }

                        if (compareResult.changedStroke != null && compareResult.startPointIndex != -1
                                && compareResult.endPointIndex != -1) {
                            // a stroke changed, draw its new points

                            PointF risePoint = null;

                            // start the stroke once playback has reached it
                            if (recordingPosition >= mNextSubtrack.mRange.mLocation && compareResult.changedStroke.selected == false) {
                                // The flag marks a stroke as begun in this pass, so beginStroke
                                // runs once per stroke. resetSubtrackStartedFlag clears it again
                                // for the next pass.
                                compareResult.changedStroke.selected = true;

                                // The stroke begun is the last visible one. For example, a frame
                                // with 4 visible lines starts strokes.get(3).
                                StrokePath strokePath = ((DrawingPuppetHost) mItsGraphicPuppet).getLines().get(mNextFrame.mVisibleLinesRange.mLength - 1);
                                // The first point goes to beginStroke. The loop below skips it by
                                // reference so that it is not added a second time.
                                risePoint = strokePath.points.get(0);
                                ((DrawingPuppetHost) mItsGraphicPuppet).startLine(risePoint, strokePath.type, strokePath.color, strokePath.thickness);
                            }

                            PointF point = null;

                            if (compareResult.changedStroke.selected) {

                                for (int i = compareResult.startPointIndex; i < compareResult.endPointIndex && i != -1; i++) {
                                    // endPointIndex can run past the stored points, so the loop
                                    // stops at the stroke's point count.
                                    if (i == compareResult.changedStroke.points.size()) {
                                        // stop at the end of the stroke's points
                                        break;
                                    }

                                    point = compareResult.changedStroke.points.get(i);

                                    // skip the rise point to avoid it being drawn twice
                                    if (point != risePoint) {
                                        ((DrawingPuppetHost) mItsGraphicPuppet).addLinePoint(point, compareResult.changedStroke.type);
                                        needUpdate = true;
                                    }
                                }

                                // This compares by reference against the stroke's last stored
                                // point, so the stroke ends only once the loop has drawn its final
                                // point. Clearing mNextSubtrack lets the next call fetch the
                                // following subtrack, whose index is already advanced.
                                if (point != null && compareResult.changedStroke.points.get(compareResult.changedStroke.points.size() - 1) == point) {
                                    // just drew the last point, so move on to the next subtrack
                                    ((DrawingPuppetHost) mItsGraphicPuppet).finishDrawing();
                                    mNextSubtrack = null;
                                    mNextFrameIndex = 0;
                                }

                                if (needUpdate) {
                                    ((DrawingPuppetHost) mItsGraphicPuppet).flushPending();
                                    // The flag is set only when the feature is off.
                                    if (!ExplainFiles.isSupportedFeature()) {
                                        // We need to know if the display was updated or not to avoid skipping
                                        // some frames that weren't updated.
                                        mDisplayUpdated = true;
                                    }
                                }

                                ((DrawingPuppetHost) mItsGraphicPuppet).setCanvasSize(mNextFrame.mVisibleLinesRange.mLength,
                                                                                      mNextFrame.mVisiblePointsRange.mLength);

                                // The frame just drawn becomes the base that the next frame is
                                // compared against.
                                mPreviousFrame = mNextFrame;
                                mNextFrame = null;
                            }

                        } else {
                            // subtrack has ended, advance to the next subtrack
                            onNextSubtrackActions();
                        }
                    }
                }
            }
        }
    }

    private void handleRenderStateChangeIfOpenGLDrawing(long recordingPosition) {
        if (ExplainFiles.isSupportedFeature()) {
            RenderController renderController = ((DrawingPuppetHost) mItsGraphicPuppet).getRenderController();
            
            renderController.updateRenderState(recordingPosition, false);
        }
    }

    private boolean checkIfAfterLastSubtrack(long recordingPosition) {
        MCSubtrack lastSubtrack = null;

        if (mDrawingTrack != null) {
            lastSubtrack = mDrawingTrack.getLastSubtrack();
        }

        if (lastSubtrack != null) {
            int location = lastSubtrack.mRange.mLocation;

            // The end bound is inclusive of location plus length. For example, a subtrack at 100
            // with length 5 still plays at position 105 and is skipped from 106 on.
            if (recordingPosition > (location + lastSubtrack.mRange.mLength)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The last frame of the finished subtrack is kept as the comparison base for the first frame
     * of the next one.
     */
    private void onNextSubtrackActions() {
        mPreviousFrame = mNextFrame;
        mNextFrame = null;
        mNextSubtrack = null;
        mNextFrameIndex = 0;
    }

    private MCSubtrack getNextSubtrack() {
        return mDrawingTrack.getSubtrack(mNextSubtrackIndex++);
    }

    private MCDrawingFrame getNextFrame(MCSubtrack nextSubtrack) {
        return (MCDrawingFrame) nextSubtrack.getFrame(mNextFrameIndex++);
    }

    private MCSubtrack getPreviousSubtrack() {
        return mDrawingTrack.getSubtrack(mNextSubtrackIndex - 2);
    }

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#makeCurrentFrame(long, boolean) Overridden to clear the started flags and
     * render the drawing at the given time.
     */
    @Override
    public void makeCurrentFrame(long nextFrameTime, boolean detachUI) {
        super.makeCurrentFrame(nextFrameTime, detachUI);

        // After a seek, strokes must be begun again, so the started flags are cleared before the
        // frame is rendered.
        resetSubtrackStartedFlag();

        ((DrawingPuppetHost) mItsGraphicPuppet).removeFromFrame(nextFrameTime);
    }

    /**
     * @brief asyncMakeCurrentFrame
     * 
     * Called if seeking through a drawing for async display updates.
     * 
     * @param nextFrameTime
     *            Next position to seek through.
     * @param detachUI
     *            Passed to the superclass.
     * 
     * @return The thread to execute the seek on, or null if a frame is already being rendered.
     */
    @Override
    public Thread asyncMakeCurrentFrame(long nextFrameTime, boolean detachUI) {
        super.makeCurrentFrame(nextFrameTime, detachUI);

        resetSubtrackStartedFlag();

        // Update indexes for the frame being made current
        updateIndexesForFrame(nextFrameTime);

        Thread result = null;

        // Only one seek render is handed out at a time. While one is pending or the native
        // renderer is busy, this returns null. The caller has to start the returned thread.
        if (mSkipSetState == false && !LineRendererNativeWrapper.getRenderFrameInProgress()) {
            mSkipSetState = true;
            result = getMakeCurrentFrameThread(nextFrameTime);
        }

        return result;
    }

    /**
     * @brief getMakeCurrentFrameInProgress
     * @return true if trying to render a frame or a frame render is currently in progress.
     */
    public boolean getMakeCurrentFrameInProgress() {
        return mSkipSetState || LineRendererNativeWrapper.getRenderFrameInProgress();
    }

    private Thread getMakeCurrentFrameThread(long nextFrameTime) {
        // The thread is created here but not started.
        return new Thread(new DrawingFrameRunnable(this, nextFrameTime));
    }

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#makeCurrentFrameCompression(long) Used when compressing the track.
     */
    @Override
    public void makeCurrentFrameCompression(long nextFrameTime) {
        super.makeCurrentFrameCompression(nextFrameTime);

        // Compression plays each frame detached. In OpenGL state a display update is queued on the
        // puppet.
        play(nextFrameTime, true);

        if (ExplainFiles.isSupportedFeature()) {
            RenderController renderController = ((DrawingPuppetHost) mItsGraphicPuppet).getRenderController();

            if (renderController != null) {
                if (renderController.getRenderState() == RenderState.OpenGL) {

                    ((DrawingPuppet2) mItsGraphicPuppet).postToRenderThread(new DisplayUpdateRunnable(this, renderController));
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#getMCTracksList() Overridden to add the drawing track to the list.
     */
    @Override
    public ArrayList<HashMap<Object, Object>> getMCTracksList() {
        ArrayList<HashMap<Object, Object>> useTracks = super.getMCTracksList();

        // The canonical ID ties this entry to the file that writeMCTrack writes through
        // ProjectStorage.getTrackFile.
        useTracks.add(new MCRecording(MCDrawingPuppetTrackManager.JSON_KEY_TRACK_CHANGE_TYPE_DRAWING, mDrawingTrack.getCanonicalUniqueID()).getMap());

        return useTracks;
    }

    /**
     * @brief touchIsDown
     * 
     * Creates a new subtrack for any new points to be stored in.
     */
    public void touchIsDown() {
        // The subtrack starts empty, and record fills it until touchIsUp.
        MCSubtrack subtrack = new MCSubtrack(MCFrameType.MCFrameTypeDrawing, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), null);
        // The (int) cast keeps only the low 32 bits of the position.
        subtrack.mRange.mLocation = (int) CoreServices.getInstance().getProjectService().getCurrentFrame();
        mDrawingTrack.addSubtrackAtEnd(subtrack);
        mShouldRecord = true;
    }

    /**
     * @brief touchIsUp
     * 
     * Called when the touch is released. Records a last frame and stops recording points.
     */
    public void touchIsUp() {
        // A release without a recording touch records nothing.
        if (mShouldRecord) {
            recordFrame();
            mShouldRecord = false;
        }
    }

    /*
     * Returns whether the display was updated since the last call and clears the flag.
     */
    @Override
    public boolean isDisplayUpdated() {
        // super.isDisplayUpdated is called on every call rather than short-circuited. The local
        // flag is read before it is cleared.
        boolean superIsUpdated = super.isDisplayUpdated();
        boolean isUpdated = mDisplayUpdated;

        mDisplayUpdated = false;

        return superIsUpdated || isUpdated;
    }

    /**
     * @brief getMCDrawingTrack
     * 
     * @return The drawing track.
     */
    public MCITrack getMCDrawingTrack() {
        return mDrawingTrack;
    }

    // / TRACK READING AND WRITING /////////////////////

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#writeMCTrack() Overridden to write out the drawing track.
     */
    @Override
    public void writeMCTrack() {
        super.writeMCTrack();

        if (mDrawingTrack != null) {
            String cucid = mDrawingTrack.getCanonicalUniqueID();

            CoreServices.getInstance().getProjectService();
            // Reading and writing map the same canonical ID to the same track file.
            File outFile = ProjectStorage.getTrackFile(cucid);

            mDrawingTrack.writeTrack(outFile.getAbsolutePath());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#readMCTracks() Overridden to read the drawing track.
     */
    @Override
    public void readMCTracks() {
        super.readMCTracks();

        if (mDrawingTrack != null) {
            String cucid = mDrawingTrack.getCanonicalUniqueID();

            CoreServices.getInstance().getProjectService();
            File trackFile = ProjectStorage.getTrackFile(cucid);

            mDrawingTrack.readTrack(trackFile.getAbsolutePath());
        }
    }

    // / CUT TRACKS ////////////////////////////////

    /*
     * (non-Javadoc)
     * 
     * @see MCGraphicTrackManager#cutTracks(long) Overridden to cut the drawing track, then set the puppet's
     * current drawing state back on the puppet, then push the current drawing state into the undo manager.
     */
    @Override
    public void cutTracks(long fromPosition) {
        super.cutTracks(fromPosition);

        if (mDrawingTrack != null) {
            TrackUtils.trimTrackAfter(mDrawingTrack, fromPosition);

            // -1 marks a null stroke list, and updateOpenGLDrawingPuppetAsset then skips the
            // redraw.
            int storedLinesCount = -1;
            int storedPointsCount = -1;

            // Points and lines need to be compared to check if anything has changed.
            ArrayList<StrokePath> strokes = ((DrawingPuppetHost) mItsGraphicPuppet).getLines();

            if (null != strokes) {
                storedLinesCount = strokes.size();
                if (0 < storedLinesCount) {
                    // Only the last stroke's points are counted, because that is the stroke a
                    // partial range can cut.
                    storedPointsCount = strokes.get(storedLinesCount - 1).points.size();
                } else {
                    storedPointsCount = 0;
                }
            }

            ((DrawingPuppetHost) mItsGraphicPuppet).selectRange(((DrawingPuppetHost) mItsGraphicPuppet).getSelection());
            ((DrawingPuppetHost) mItsGraphicPuppet).invalidateCanvasView();

            // Counts taken before the restore are compared with counts taken afterwards, so the
            // asset is redrawn only if the visible drawing changed.
            updateOpenGLDrawingPuppetAsset(storedLinesCount, storedPointsCount, fromPosition);

            // The ranges are pushed after the restore, so undo returns to the state left by the
            // cut.
            UndoManager.getInstance().push(new StrokeUndo((DrawingPuppetHost) mItsGraphicPuppet, ((DrawingPuppetHost) mItsGraphicPuppet).getSelection()));
        }
    }

    /**
     * @brief setShouldRecordDrawing
     * 
     * @param shouldRecord
     *            If true, when touching, drawings will be recorded to the drawing track. If false, points
     *            will be drawn on the canvas but not recorded.
     */
    public void setShouldRecordDrawing(boolean shouldRecord) {
        mShouldRecord = shouldRecord;
    }

    public void addSubtrackAtEndIfDrawingAlreadyRecorded() {
        // A single-frame subtrack at the last recorded position is replaced by the new one.
        if (mDrawingTrack.getSubtracksCount() > 0) {
            // The last recorded position is one before the duration. For example, a duration of
            // 300 gives 299.
            long lastRecordedPosition = (long) CoreServices.getInstance()
                                                           .getProjectService()
                                                           .getDuration() - 1;

            MCSubtrack lastRecordedSubtrack = mDrawingTrack.getLastSubtrack();

            // A single-frame subtrack already at the last position is replaced, so repeated calls
            // do not stack frames there.
            boolean shouldRemoveLastSubtrack = lastRecordedSubtrack.getFramesCount() == 1
                    && lastRecordedSubtrack.mRange.mLocation == lastRecordedPosition;

            if (shouldRemoveLastSubtrack) {
                mDrawingTrack.getSubtrackList().remove(mDrawingTrack.getSubtrackList().size() - 1);
            }

            // The new subtrack is recorded whether or not one was removed.
            recordFrameInNewSubtrack(lastRecordedPosition);
        }
    }

    /**
     * Redraws at fromPosition only when the stroke or last-stroke point count differs from the
     * stored counts.
     */
    private void updateOpenGLDrawingPuppetAsset(int storedLinesCount, int storedPointsCount, long fromPosition) {
        if (ExplainFiles.isSupportedFeature()) {
            // Only re-render when the stored counts are known
            if (storedLinesCount != -1 && storedPointsCount != -1) {
                ArrayList<StrokePath> strokes = ((DrawingPuppet2) mItsGraphicPuppet).getLines();

                int linesCount = -1;   
                int pointsCount = -1;                  

                if (null != strokes) {
                    linesCount = strokes.size();
                    if (0 < linesCount) {
                        pointsCount = strokes.get(linesCount - 1).points.size();
                    } else {
                        pointsCount = 0;
                    }
                }

                if (storedLinesCount != linesCount || storedPointsCount != pointsCount) {
                    ((DrawingPuppet2) mItsGraphicPuppet).removeFromFrame(fromPosition);
                }
            }
        }
    }
}
