/*
 * Records finger-drawn strokes as a list of DrawingTracks and replays them frame by frame through
 * the drawing tool host. While recording, a touch-down opens a new track at mCurrentFrame. Each
 * record call turns the points the host gathered into a subtrack of the last track, and touch-up
 * sets that track's length and stores any leftover points. Playback walks the list with a cursor,
 * one track at a time, while makeCurrentFrame redraws the picture for any frame from scratch and
 * moves the cursors past the tracks it completes. On phones, points are stored unmapped, and
 * copies are mapped when drawn in portrait.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import android.graphics.PointF;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.recording.mcie.DrawingSubTrack;
import com.obvotix.core.recording.mcie.DrawingTrack;
import com.obvotix.core.recording.mcie.IDrawingSubTrack;
import com.obvotix.core.recording.mcie.ISubTrack;
import com.obvotix.core.tools.drawingtool.DrawingPuppetListener;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.tools.drawingtool.LineType;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.TrackTrimmer;
import com.obvotix.core.utility.TrimMode;
import com.obvotix.smartphones.display.ScreenLayout;

import java.util.ArrayList;

/**
 * The class which manages a DrawingTracks
 */
public class DrawingPuppetTrackManager extends MCTrackManager implements DrawingPuppetListener {
    /**
     * Tracks in the order they were opened; while recording, the last one is the stroke being
     * drawn, and record, touch-up and undo all act on it.
     */
    protected ArrayList<DrawingTrack> mTrackList = null;

    /**
     * Playback cursor: the index of the next track getNextTrack hands out, reset to 0 by
     * resetDrawingTrackVariables and advanced by makeCurrentFrame for each track it completes.
     */
    private int mCurrentTrackIndex = 0;

    /**
     * Reported by isPlayingInProgress; set by startPlaying.
     */
    boolean mPlayingInProgress = false;
    /**
     * Gates touch-down, touch-up and undo, so strokes become tracks only between startRecording
     * and stopRecording.
     */
    boolean mRecordingInProgress = false;

    /**
     * Track being replayed by play; when null, the next play call fetches one from the cursor.
     */
    protected DrawingTrack mCurrentTrack = null;
    /**
     * Next subtrack of mCurrentTrack waiting for its start frame; cleared once drawn so that the
     * following one is fetched.
     */
    protected DrawingSubTrack mCurrentSubTrack = null;

    /**
     * Latest frame given to record, play or startPlaying; a touch-down stamps new tracks with it,
     * and touch-up uses it to compute their length.
     */
    private long mCurrentFrame = 0;

    @Deprecated
    private int mCurrentTrackIndexCompression = 0;

    /**
     * Its removal frame, and the removal frame of its image puppet, bound both play and
     * makeCurrentFrame; cutTracks can move the image puppet's.
     */
    private TrackedDrawingPuppet mDrawingPuppet = null;
    /**
     * Set when something was drawn or the puppet was reset; isDisplayUpdated reads it and clears
     * it.
     */
    private boolean mDisplayUpdated = false;

    public DrawingPuppetTrackManager(TrackedDrawingPuppet drawingPuppet) {
        mTrackList = new ArrayList<>();
        mDrawingPuppet = drawingPuppet;
    }

    @Override
    public void drawingView2DrawingPuppetTouchIsDown(PointF point) {
        // start recording a track
        if (mRecordingInProgress) {
            // Here the host comes from the slide item, while the other methods fetch it through
            // the project service's puppet manager.
            DrawingToolHost drawingToolHost = CoreServices.getInstance().getSlideItem()
                    .getDrawingTool();

            if (drawingToolHost != null) {
                DrawingTrack newTrack = new DrawingTrack(mCurrentFrame);
                newTrack.setTrackColor(drawingToolHost.getStrokeCount());
                newTrack.setStrokeWidth(drawingToolHost.getStrokeWidth());
                newTrack.setLineType(drawingToolHost.getLineType());

                // unmap the point when not on a tablet
                if (!DeviceUtils.isTablet()) {
                    // The result of unmapPoint is not assigned, so it works on the caller's PointF
                    // itself.
                    ScreenLayout.unmapPoint(point);
                }
                newTrack.setStartPoint(point);

                // Appended last, so record and touch-up treat it as the current track.
                mTrackList.add(newTrack);
            }
        }
    }

    @Override
    public void drawingView2DrawingPuppetTouchIsUp() {
        finishCurrentTrackRecording();
    }

    /**
     * Closes the last track, whose length runs from its start frame to mCurrentFrame inclusive:
     * start 10 and current frame 14 give 5 frames. Points the host gathered since the last record
     * call join the track's last subtrack, or become its first subtrack at mCurrentFrame if it has
     * none.
     */
    public void finishCurrentTrackRecording() {
        if (mRecordingInProgress && mTrackList.size() > 0) {

            DrawingTrack currentTrack = mTrackList.get(mTrackList.size() - 1);
            currentTrack.setNumberOfFrames(mCurrentFrame - currentTrack.getStartFrame() + 1);

            DrawingToolHost drawingToolHost = CoreServices
                    .getInstance()
                    .getProjectService()
                    .getPuppetManager()
                    .getDrawingTool();

            if (drawingToolHost != null) {
                ArrayList<PointF> lastTrackPoints = drawingToolHost.getLastPointsList();
                //convert the linePoints
                if (!DeviceUtils.isTablet()) {
                    for (PointF point : lastTrackPoints) {
                        ScreenLayout.unmapPoint(point);
                    }
                }

                // The same list is locked by record, so each batch of points is picked up by only
                // one of the two.
                synchronized (lastTrackPoints) {

                    if (lastTrackPoints.size() > 0) {
                        ArrayList<ISubTrack> subTrackList = currentTrack.getSubTrackList();
                        if (subTrackList.size() > 0) {
                            // Leftover points join the subtrack created last, so that subtrack can
                            // hold points gathered after its start frame.
                            DrawingSubTrack lastSubTrack = (DrawingSubTrack) subTrackList
                                    .get(subTrackList.size() - 1);
                            ArrayList<PointF> lastSubTrackPointsList = lastSubTrack
                                    .getPointsList();
                            lastSubTrackPointsList.addAll(lastTrackPoints);
                        } else {
                            currentTrack.addSubTrack(new DrawingSubTrack(mCurrentFrame,
                                    lastTrackPoints));
                        }

                        // Clearing inside the lock keeps the next record call from storing these
                        // points a second time.
                        lastTrackPoints.clear();

                    }
                }
            }
        }
    }

    @Override
    public void startRecording(long recordStartFrame) {
        DrawingToolHost drawingToolHost = CoreServices
                .getInstance()
                .getProjectService()
                .getPuppetManager()
                .getDrawingTool();

        if (drawingToolHost != null) {
            ArrayList<PointF> drawingPoints = drawingToolHost.getLastPointsList();
            synchronized (drawingPoints) {
                drawingPoints.clear();
            }
        }
        mRecordingInProgress = true;
    }

    @Override
    public void record(long frame) {
        DrawingToolHost drawingToolHost = CoreServices
                .getInstance()
                .getProjectService()
                .getPuppetManager()
                .getDrawingTool();

        if (drawingToolHost != null) {

            ArrayList<PointF> lastTrackPoints = drawingToolHost.getLastPointsList();

            synchronized (lastTrackPoints) {
                // unmap the points when not on a tablet
                if (!DeviceUtils.isTablet()) {
                    for (PointF point : lastTrackPoints) {
                        ScreenLayout.unmapPoint(point);
                    }
                }


                if (lastTrackPoints.size() > 0) {
                    DrawingSubTrack subTrack = new DrawingSubTrack(frame,
                            lastTrackPoints);

                    if (mTrackList.size() > 0) {
                        DrawingTrack currentTrack = mTrackList
                                .get(mTrackList.size() - 1);
                        currentTrack.addSubTrack(subTrack);
                    }
                    ArrayList<PointF> lastPointsList = lastTrackPoints;
                    lastPointsList.clear();
                }
            }

            mCurrentFrame = frame;
        }
    }

    @Override
    public void stopRecording(long stopRecordingFrame) {
        mRecordingInProgress = false;
    }

    @Override
    public void startPlaying(long playStartFrame, boolean isCompression) {
        mCurrentFrame = playStartFrame;
        mPlayingInProgress = true;
        mCurrentTrack = getNextTrack();
        if ((mCurrentTrack != null) && (mCurrentTrack.getSubTrackIndex() != 0)) {
            mCurrentTrack.setTrackStarted(true);
        }
    }

    @Override
    public void play(long frame, boolean isCompression) {
        mCurrentFrame = frame;
        DrawingToolHost drawingToolHost = CoreServices
                .getInstance()
                .getProjectService()
                .getPuppetManager()
                .getDrawingTool();
        if (drawingToolHost != null) {
            // Nothing happens once the image puppet's removal frame is reached; before that,
            // reaching the drawing puppet's own removal frame resets the puppet instead of
            // drawing.
            if (mDrawingPuppet.getImageDrawingPuppet() == null
                    || frame < mDrawingPuppet.getImageDrawingPuppet().getRemovalFrame()) {
                // the puppet should not be removed yet
                if (frame >= mDrawingPuppet.getRemovalFrame()) {
                    // the puppet has to be removed
                    mDrawingPuppet.onReset();
                    mDisplayUpdated = true;
                } else {
                    if (mCurrentTrack == null) {
                        mCurrentTrack = getNextTrack();
                        // After the cursor has passed the last track, every play call returns
                        // here.
                        if (mCurrentTrack == null) {
                            return;
                        }
                    }

                    if (mCurrentTrack != null
                            && checkIfCurrentTrackShouldBePlayedNow()) {
                        // start the track display if it is not yet started
                        startTrackPlayingIfNotYetStarted(isCompression);

                        // startTrackPlayingIfNotYetStarted sets mCurrentTrack to null for a track
                        // without subtracks.
                        if (mCurrentTrack != null) {
                            if (mCurrentSubTrack == null) {
                                mCurrentSubTrack = (DrawingSubTrack) mCurrentTrack
                                        .getNextSubTrack();
                            }

                            if (mCurrentSubTrack != null
                                    && mCurrentSubTrack.getStartFrame() == mCurrentFrame) {
                                // display current subtrack
                                playSubTrack(mCurrentSubTrack, mCurrentTrack.getLineType(), isCompression);
                                mDisplayUpdated = true;

                                if (mCurrentTrack
                                        .isTheLastSubTrack(mCurrentSubTrack)) {
                                    // Track finished: the host's margins are reset and the next
                                    // play call fetches the following track.
                                    drawingToolHost.resetMargins();
                                    mCurrentTrack = null;
                                }

                                // Flushed after each drawn subtrack, whether or not the track
                                // ended.
                                drawingToolHost.flushPath();
                                mCurrentSubTrack = null;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void stopPlaying(long frame, boolean isCompression) {
    }

    /**
     * Begins the track's line once per track, at its start point, with its line type, color and
     * width. A track with no subtracks is finished right after that start, leaving mCurrentTrack
     * null.
     */
    void startTrackPlayingIfNotYetStarted(boolean isCompression) {
        if (!mCurrentTrack.getTrackStarted()) {
            mCurrentTrack.setTrackStarted(true);
            mCurrentTrack.resetSubtrackNumber();
            PointF firstPoint = mCurrentTrack.getStartPoint();
            // map a copy of the point in portrait when not on a tablet
            if (!DeviceUtils.isTablet()) {
                if (DeviceUtils.isPortrait()) {
                    // Mapping a copy keeps the stored start point unmapped, so every replay starts
                    // from the same recorded coordinates.
                    firstPoint = new PointF(mCurrentTrack.getStartPoint().x,
                            mCurrentTrack.getStartPoint().y);
                    ScreenLayout.mapPoint(firstPoint, isCompression);
                }
            }

            DrawingToolHost drawingToolHost = CoreServices
                    .getInstance()
                    .getProjectService()
                    .getPuppetManager()
                    .getDrawingTool();

            if (drawingToolHost != null) {
                drawingToolHost.startLine(firstPoint,
                        mCurrentTrack.getLineType(),
                        mCurrentTrack.getTrackColor(),
                        mCurrentTrack.getStrokeWidth());
                if (mCurrentTrack.getSubTrackList().size() == 0) {
                    drawingToolHost.resetMargins();
                    drawingToolHost.flushPath();
                    mCurrentTrack = null;
                }
            }
        }
    }

    /**
     * Inclusive at both ends: a track starting at 10 with 5 frames matches frames 10 through 15.
     */
    boolean checkIfCurrentTrackShouldBePlayedNow() {
        return (mCurrentFrame >= mCurrentTrack.getStartFrame() && mCurrentFrame <= (mCurrentTrack
                .getStartFrame() + mCurrentTrack.getNumberOfFrames()));
    }

    @SuppressWarnings("unused")
    boolean checkIfTrackPlayingShouldBeStarted() {
        // True only at the track's exact start frame, and only when its first subtrack holds at
        // least one point.
        boolean result = false;
        if (mCurrentTrack.getSubTrackList().size() > 0) {
            IDrawingSubTrack firstSubtrack = (IDrawingSubTrack) mCurrentTrack.getSubTrackList().get(0);
            if (firstSubtrack.getPointsList().size() > 0) {
                if (mCurrentFrame == mCurrentTrack.getStartFrame()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Replays a subtrack's points through the host with the track's line type. In portrait on a
     * phone the host gets mapped copies, so the stored points are never changed. Null or empty
     * point lists draw nothing.
     */
    void playSubTrack(IDrawingSubTrack subTrack, LineType lineType, boolean isCompression) {
        if (subTrack != null && subTrack.getPointsList() != null) {
            ArrayList<PointF> pointsList = subTrack.getPointsList();

            if (pointsList.size() > 0) {
                // map copies of the points in portrait when not on a tablet
                if (!DeviceUtils.isTablet()) {
                    if (DeviceUtils.isPortrait()) {
                        ArrayList<PointF> mappedPoints = new ArrayList<>();
                        for (PointF originalPoint : pointsList) {
                            PointF tempPoint = new PointF(originalPoint.x, originalPoint.y);
                            ScreenLayout.mapPoint(tempPoint, isCompression);
                            mappedPoints.add(tempPoint);
                        }
                        pointsList = mappedPoints;
                    }
                }

                // This checks the subtrack's own size, not the size of the mapped copy.
                if (subTrack.getPointsListSize() > 0) {
                    DrawingToolHost drawingToolHost = CoreServices
                            .getInstance()
                            .getProjectService()
                            .getPuppetManager()
                            .getDrawingTool();

                    if (drawingToolHost != null) {
                        drawingToolHost.replayPoints(pointsList, lineType);
                    }
                }
            }
        }
    }

    @Deprecated
    void playSubTrackForCompression(IDrawingSubTrack subTrack, LineType lineType, boolean isCompression) {
        if (subTrack != null && subTrack.getPointsList() != null) {
            if (subTrack.getPointsListSize() > 0) {
                ArrayList<PointF> pointsList = subTrack.getPointsList();
                if (!DeviceUtils.isTablet()) {
                    if (DeviceUtils.isPortrait()) {
                        ArrayList<PointF> mappedPoints = new ArrayList<>();
                        for (PointF originalPoint : pointsList) {
                            PointF tempPoint = new PointF(originalPoint.x, originalPoint.y);
                            ScreenLayout.mapPoint(tempPoint, isCompression);
                            mappedPoints.add(tempPoint);
                        }
                        pointsList = mappedPoints;
                    }
                }

                DrawingToolHost drawingToolHost = CoreServices
                        .getInstance()
                        .getProjectService()
                        .getPuppetManager()
                        .getDrawingTool();
                if (drawingToolHost != null) {
                    drawingToolHost.replayPointsLegacy(pointsList);
                }
            }
        }
    }

    /**
     * Returns the track at the cursor with its started flag cleared and moves the cursor on, or
     * returns null once every track has been handed out.
     */
    private DrawingTrack getNextTrack() {
        DrawingTrack result = null;
        if (mCurrentTrackIndex < mTrackList.size()) {
            result = mTrackList.get(mCurrentTrackIndex);
            result.setTrackStarted(false);
            mCurrentTrackIndex++;
        }
        return result;
    }

    @Override
    public boolean isPlayingInProgress() {
        return mPlayingInProgress;
    }

    /**
     * Only asks the host, if there is one, to add a dot; no track state is changed.
     */
    public void resetLineDatalist() {
        DrawingToolHost drawingToolHost = CoreServices
                .getInstance()
                .getProjectService()
                .getPuppetManager()
                .getDrawingTool();

        if (drawingToolHost != null) {
            drawingToolHost.addDot();
        }
    }

    /**
     * Rewinds playback: cursor at 0, no current track or subtrack, and every track's subtrack
     * index back at 0.
     */
    public void resetDrawingTrackVariables() {
        mCurrentTrackIndex = 0;
        mCurrentTrack = null;
        mCurrentSubTrack = null;

        if (mTrackList.size() > 0) {
            for (DrawingTrack track : mTrackList) {
                track.setSubTrackIndex(0);
            }
        }
    }

    @SuppressWarnings("unused")
    public void displayDrawingFrame(long drawingFrame) {
        makeCurrentFrame(drawingFrame, true);

        DrawingToolHost drawingToolHost = CoreServices
                .getInstance()
                .getProjectService()
                .getPuppetManager()
                .getDrawingTool();
        if (drawingToolHost != null) {
            drawingToolHost.resetMargins();
        }
    }

    public void makeCurrentFrame(long frame) {
        makeCurrentFrame(frame, false);
    }

    @Override
    public void makeCurrentFrame(long frame, boolean isCompression) {

        if (mTrackList.size() == 0) {
            return;
        }

        mDisplayUpdated = false;
        resetDrawingTrackVariables();

        // Before the first track's start frame nothing is drawn; the reset above still applies and
        // the flag stays false.
        if (frame >= mTrackList.get(0).getStartFrame()) {
            // check if we are running compression
            if (isCompression) {
                // In compression mode the redraw goes on only when the frame lies inside the track
                // at mCurrentTrackIndexCompression, from its start to start plus length inclusive.
                // The host is then released, and that index restarts at 0 before the loop counts
                // it up again.
                if (mCurrentTrackIndexCompression >= mTrackList.size()) {
                    return;
                }

                DrawingTrack currentTrack = mTrackList
                        .get(mCurrentTrackIndexCompression);

                if (frame < currentTrack.getStartFrame()) {
                    return;
                }

                long endFrame = currentTrack.getStartFrame();
                endFrame += currentTrack.getNumberOfFrames();
                if (frame > endFrame) {
                    return;
                }

                DrawingToolHost drawingToolHost = CoreServices
                        .getInstance()
                        .getProjectService()
                        .getPuppetManager()
                        .getDrawingTool();
                if (drawingToolHost == null) {
                    return;
                }
                drawingToolHost.release();
                mCurrentTrackIndexCompression = 0;
            }

            mDisplayUpdated = true;

            if (mDrawingPuppet.getImageDrawingPuppet() == null
                    || frame < mDrawingPuppet.getImageDrawingPuppet().getRemovalFrame()) {
                // the puppet should not be removed yet
                if (frame >= mDrawingPuppet.getRemovalFrame()) {
                    // the puppet has to be removed
                    mDrawingPuppet.onReset();
                    mDisplayUpdated = true;
                } else {
                    DrawingToolHost drawingToolHost = CoreServices
                            .getInstance()
                            .getProjectService()
                            .getPuppetManager()
                            .getDrawingTool();

                    if (drawingToolHost != null) {

                        // display all tracks with startFrame lower than the current frame
                        for (DrawingTrack currentTrack : mTrackList) {
                            // The index is rebuilt from 0 by incrSubTrackIndex below, one step per
                            // subtrack that has started.
                            currentTrack.setSubTrackIndex(0);

                            if (frame >= currentTrack.getStartFrame()) {
                                // display the current track stroke
                                PointF startPoint = currentTrack.getStartPoint();
                                // map a copy of the point in portrait when not on a tablet
                                if (!DeviceUtils.isTablet()) {
                                    if (DeviceUtils.isPortrait()) {
                                        startPoint = new PointF(currentTrack.getStartPoint().x, currentTrack.getStartPoint().y);
                                        ScreenLayout.mapPoint(startPoint, isCompression);
                                    }
                                }
                                drawingToolHost.startLine(startPoint,
                                        currentTrack.getLineType(),
                                        currentTrack.getTrackColor(),
                                        currentTrack.getStrokeWidth());

                                boolean toRemove = false;
                                if (currentTrack.getSubTrackList().size() > 0) {
                                    // it has subtracks
                                    for (ISubTrack subTrackItem : currentTrack
                                            .getSubTrackList()) {
                                        DrawingSubTrack currentSubTrack = (DrawingSubTrack) subTrackItem;
                                        if (frame >= currentSubTrack
                                                .getStartFrame()) {
                                            // this subtrack has started

                                            if (currentSubTrack
                                                    .getPointsListSize() > 0) {
                                                // it also has data points
                                                if (!isCompression) {
                                                    playSubTrack(currentSubTrack, currentTrack.getLineType(), isCompression);
                                                } else {
                                                    playSubTrackForCompression(currentSubTrack,
                                                            currentTrack.getLineType(), isCompression);
                                                }
                                                mDisplayUpdated = true;
                                            }

                                            // get the next subtrack
                                            currentTrack.incrSubTrackIndex();

                                            // A track counts as completed when its last subtrack
                                            // has started; both cursors then move past it.
                                            if (currentTrack
                                                    .isTheLastSubTrack(currentSubTrack)) {
                                                toRemove = true;

                                                mCurrentTrackIndex++;

                                                mCurrentTrackIndexCompression++;
                                            }

                                        } else {
                                            // this subtrack has not started yet;
                                            // exit the subtrack for loop
                                            break;
                                        }
                                    }

                                    // After an erasing track is redrawn in compression mode, the
                                    // host's shadow is removed.
                                    if (isCompression
                                            && currentTrack.getLineType() == LineType.eLineType_Erasing) {
                                        drawingToolHost.removeShadow();
                                        mDisplayUpdated = true;
                                    }

                                } else {
                                    //increment the track index
                                    mCurrentTrackIndex++;
                                    // A track without subtracks is completed as soon as it has
                                    // started.
                                    mCurrentTrackIndexCompression++;
                                    toRemove = true;
                                }
                                // Completed tracks reset the host's margins, as play does after a
                                // track's last subtrack.
                                if (toRemove) {
                                    mDisplayUpdated = true;
                                    drawingToolHost.resetMargins();
                                }
                            }
                        }
                        // One flush after all tracks are drawn.
                        drawingToolHost.flushPath();
                    }
                }
            }
        }
    }

    /**
     * Read and clear: a second call returns false until something is drawn again.
     */
    public boolean isDisplayUpdated() {
        boolean result = mDisplayUpdated;
        mDisplayUpdated = false;
        return result;
    }

    public void setTrackList(ArrayList<DrawingTrack> trackList) {
        mTrackList = trackList;
    }

    public ArrayList<DrawingTrack> getTrackList() {
        return mTrackList;
    }

    public boolean isEmpty() {
        // True for a null list, as after cleanUp, as well as for an empty one.
        return (mTrackList == null || (mTrackList != null && mTrackList.size() == 0));
    }

    /**
     * Scales stored coordinates in place by dividing them by the factors, and the stroke width by
     * the smaller factor. For example, xScale 2 and yScale 1.5 turn a start point (300, 150) into
     * (150, 100) and width 6 into 4. Calling it twice divides twice.
     */
    public void adaptXMLTracks(float xScale, float yScale) {
        for (DrawingTrack track : mTrackList) {
            PointF startPoint = track.getStartPoint();
            startPoint.x /= xScale;
            startPoint.y /= yScale;

            // the stroke width is scaled by the smaller factor
            float currentScale = Math.min(xScale, yScale);
            track.setStrokeWidth(track.getStrokeWidth() / currentScale);

            int subtrackCount = track.getSubTrackList().size();
            ArrayList<ISubTrack> subtrackList = track.getSubTrackList();

            if (subtrackCount > 0) {
                for (int ii = 0; ii < subtrackCount; ii++) {
                    DrawingSubTrack currentSubTrack = (DrawingSubTrack) subtrackList
                            .get(ii);
                    adaptSubTrack(currentSubTrack, xScale, yScale);
                }
            }
        }
    }

    private void adaptSubTrack(DrawingSubTrack subTrack, float xScale,
                               float yScale) {
        ArrayList<PointF> pointList = subTrack.getPointsList();
        for (PointF point : pointList) {
            point.x = point.x / xScale;
            point.y = point.y / yScale;
        }
    }

    /**
     * Releases the puppet and the track list; isEmpty then reports true.
     */
    public void cleanUp() {
        mDrawingPuppet = null;
        mTrackList = null;
    }

    @Override
    public void cutTracks(long frame) {
        // Trims every track at the frame by time. If the image puppet's removal frame is later
        // than the cut, its visibility is restored and the removal frame is pulled back: removal
        // at 200 and a cut at 120 give 120.
        TrackTrimmer.trimTracks(mTrackList, frame, TrimMode.Time);
        // move the puppet's end frame back to the cut time
        ImageDrawingPuppet imageDrawingPuppet = (ImageDrawingPuppet) mDrawingPuppet
                .getImageDrawingPuppet();
        if (imageDrawingPuppet != null) {
            if (frame < imageDrawingPuppet.getRemovalFrame()) {
                mDrawingPuppet.restoreVisibility();
                mDrawingPuppet.getImageDrawingPuppet().setRemovalFrame(frame);
            }
        }
    }

    @Override
    public void drawingView2DrawingPuppetRemoveLastTrackIfRecordingInProgress() {
        if (mTrackList != null) {
            if (mTrackList.size() > 0) {
                if (mRecordingInProgress) {
                    mTrackList.remove(mTrackList.size() - 1);
                }
            }
        }
    }

    /**
	 * Not implemented; always returns null.
	 */
	@Override
	public Thread asyncMakeCurrentFrame(long frame, boolean isCompression)
	{
        return null;
	}

}
