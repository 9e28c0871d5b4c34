/*
 * Turns every image-drawing puppet on the current slide into a standalone DrawingPuppet rebuilt
 * from its recorded strokes, and makes that puppet's motion follow the image's. In execute, each
 * ImageDrawingPuppet that holds a TrackedDrawingPuppet goes through these steps: its DrawingTracks
 * become StrokePaths, the points are scaled to a capped canvas size, MC drawing subtracks are
 * built, a one-frame keyframe is put in front of the image's graphic tracks, those tracks are
 * shared and shifted by the bounds-to-bitmap centre offset, and the result is handed to the
 * image's parent. Puppets without a drawing get a DeferredSync instead. Work is posted through
 * MainThreadRunner as small objects that receive this relayouter. The CoreServices singleton, the
 * graphic track lists changed in place and the global ExplainFiles mode are the shared state, and
 * after the loop the slide's tracked drawing list is cleared before removal of the whole batch is
 * posted.
 */
package com.obvotix.core.puppetactions;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obvotix.core.CoreServices;
import com.obvotix.core.conversion.StyleMapper;
import com.obvotix.core.project.loader.TransformState;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.RangePair;
import com.obvotix.core.puppets.drawing.StrokePath;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.recording.mcie.DrawingSubTrack;
import com.obvotix.core.recording.mcie.DrawingTrack;
import com.obvotix.core.recording.mcie.GraphicSubTrack;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.ISubTrack;
import com.obvotix.core.recording.mcie2.trackmanagers.DrawingPuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCDrawingPuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCDrawingFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.MainThreadRunner;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.smartphones.display.ScreenLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs as a Task and holds no fields of its own, so every call reads the slide, project and view
 * size afresh from CoreServices.
 */
public final class PuppetRelayouter implements Task {
    /**
     * Copies timing and depth from the image to the drawing, then moves the drawing so its bounds
     * centre, mapped through its own matrix, lands on the image bitmap's centre, mapped through
     * the image matrix.
     */
    private static void alignToPuppetCenter(ImageDrawingPuppet imageDrawingPuppet, DrawingPuppet drawingPuppet) {
        RectF bounds = drawingPuppet.getBounds();
        float boundsWidth = bounds.right - bounds.left;
        float boundsHeight = bounds.bottom - bounds.top;
        float width = imageDrawingPuppet.getBitmap().getWidth();
        float height = imageDrawingPuppet.getBitmap().getHeight();
        // Start frame, z position and removal frame are copied before the centre is measured; the
        // translation change below is the only geometry this method alters.
        drawingPuppet.setStartFrame(imageDrawingPuppet.getStartFrame());
        drawingPuppet.setZPosition(imageDrawingPuppet.getZPosition());
        drawingPuppet.setRemovalFrame(imageDrawingPuppet.getRemovalFrame());
        // The centre is taken in the drawing's local bounds and mapped to screen space; for bounds
        // (10,10)-(30,50) the local centre is (20,30).
        PointF drawingCenter = MatrixUtils.mapPoint(drawingPuppet.getMatrix(), new PointF((boundsWidth / 2.0f) + bounds.left, bounds.top + (boundsHeight / 2.0f)));
        PointF imageCenter = MatrixUtils.mapPoint(imageDrawingPuppet.getMatrix(), new PointF(width / 2.0f, height / 2.0f));
        float offsetX = drawingCenter.x - imageCenter.x;
        float offsetY = drawingCenter.y - imageCenter.y;
        // If the drawing centre maps to (300,200) and the image centre to (250,180), the offset is
        // (50,20) and the translation drops by that amount, putting the centres on top of each
        // other.
        drawingPuppet.setTranslationX(drawingPuppet.getTranslationX() - offsetX);
        drawingPuppet.setTranslationY(drawingPuppet.getTranslationY() - offsetY);
    }

    @Override // com.obvotix.core.puppetactions.Task
    public final void execute() {
        // Only puppets of type ImageDrawingPuppet are collected; the same list is handed to
        // DeferredPuppetRemoval after the loop, so it must not be replaced or filtered in between.
        List<Puppet> imageDrawingPuppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(ImageDrawingPuppet.class);
        for (Puppet puppet : imageDrawingPuppets) {
            ImageDrawingPuppet imageDrawingPuppet = (ImageDrawingPuppet) puppet;
            // A null drawing puppet means there are no strokes to rebuild, and the puppet goes to
            // DeferredSync in the else branch.
            if (imageDrawingPuppet.getDrawingPuppet() != null) {
                PuppetManager puppetManager = CoreServices.getInstance().getProjectService().getPuppetManager();
                // The cast assumes the drawing puppet is a TrackedDrawingPuppet whose track
                // manager is a DrawingPuppetTrackManager; any other type throws
                // ClassCastException.
                TrackedDrawingPuppet trackedDrawingPuppet = (TrackedDrawingPuppet) imageDrawingPuppet.getDrawingPuppet();
                // The new puppet is sized to the current view; the view size is read again for the
                // portrait test and for fitDrawingToSize.
                DrawingPuppet drawingPuppet = new DrawingPuppet(puppetManager.getViewWidth(), puppetManager.getViewHeight());
                // Portrait means strictly taller than wide, so a square view skips the legacy
                // point adjustment.
                boolean portrait = false;
                if (puppetManager.getViewWidth() < puppetManager.getViewHeight()) {
                    portrait = true;
                }
                // strokeIndex counts only strokes that were kept, so indices stay contiguous even
                // when a track has no points.
                int strokeIndex = 0;
                for (DrawingTrack drawingTrack : ((DrawingPuppetTrackManager) trackedDrawingPuppet.getTrackManager()).getTrackList()) {
                    StrokePath strokePath = new StrokePath(drawingTrack.getTrackColor(), StyleMapper.toLineType(drawingTrack.getLineType()), null, drawingTrack.getStrokeWidth());
                    strokePath.index = strokeIndex;
                    // Each stroke names the previous kept stroke as its parent; the first one gets
                    // -1.
                    strokePath.parentIndex = strokeIndex - 1;
                    ArrayList strokePoints = new ArrayList();
                    for (ISubTrack iSubTrack : drawingTrack.getSubTrackList()) {
                        DrawingSubTrack drawingSubTrack = (DrawingSubTrack) iSubTrack;
                        if (portrait) {
                            // applyLegacyPointAdjustment changes the list returned by
                            // getPointsList, so the subtrack's points are altered before they are
                            // gathered.
                            applyLegacyPointAdjustment(drawingSubTrack.getPointsList());
                        }
                        // The gathered list holds the same PointF objects as the subtrack lists,
                        // so fitDrawingToSize scales those objects too.
                        strokePoints.addAll(drawingSubTrack.getPointsList());
                    }
                    strokePath.points = strokePoints;
                    // A track whose subtracks hold no points adds no line and does not advance
                    // strokeIndex.
                    if (strokePath.points.size() > 0) {
                        drawingPuppet.addLine(strokePath);
                        strokeIndex++;
                    }
                }
                // Scaling runs after every line has been added, so all strokes get the same
                // factor.
                fitDrawingToSize(drawingPuppet, puppetManager.getViewWidth(), puppetManager.getViewHeight());
                // The new puppet takes the image puppet's index as its id.
                drawingPuppet.setId(imageDrawingPuppet.getIndex());
                // Everything from here on needs at least one line: the visible range reads the
                // last stroke, and a drawing with no lines gets no tracks, no keyframe and no
                // parent.
                if (!drawingPuppet.hasNoLines()) {
                    ArrayList<StrokePath> strokes = drawingPuppet.getLines();
                    StrokePath lastStroke = strokes.get(strokes.size() - 1);
                    // Shows every stroke and every point of the last one; three strokes whose last
                    // has 40 points give ranges (0,3) and (0,40).
                    drawingPuppet.setVisibleRange(new RangePair(new MCRange(0, strokes.size()), new MCRange(0, lastStroke.points.size())));
                    // Subtracks come from the recorded tracks rather than the kept lines, so track
                    // order and start frames carry over.
                    addSubtracksFromTracks(drawingPuppet, trackedDrawingPuppet);
                    // Posted before the graphic tracks below are changed; when it runs relative to
                    // them depends on the main thread.
                    MainThreadRunner.runOnMainThread(new DeferredPuppetUpdate(this, drawingPuppet, imageDrawingPuppet));
                    DrawingPuppetTrackManager drawingPuppetTrackManager = (DrawingPuppetTrackManager) trackedDrawingPuppet.getTrackManager();
                    ArrayList<DrawingTrack> trackList = drawingPuppetTrackManager != null ? drawingPuppetTrackManager.getTrackList() : null;
                    ArrayList<GraphicTrack> graphicTrackList = imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList();
                    GraphicSubTrack graphicSubTrack = null;
                    // A null or empty track list, or a first track with no subtracks, leaves
                    // graphicSubTrack null, and then no keyframe is inserted.
                    GraphicTrack graphicTrack = (graphicTrackList == null || graphicTrackList.size() <= 0) ? null : graphicTrackList.get(0);
                    ArrayList<ISubTrack> subTrackList = graphicTrack != null ? graphicTrack.getSubTrackList() : null;
                    if (subTrackList != null && subTrackList.size() > 0) {
                        graphicSubTrack = (GraphicSubTrack) subTrackList.get(0);
                    }
                    if (graphicSubTrack != null) {
                        // The keyframe starts at the first drawing track's start frame, cut to an
                        // int (42.7 becomes 42), or at frame 0 when there are no drawing tracks.
                        GraphicTrack keyframeTrack = new GraphicTrack(trackList != null && trackList.size() > 0 ? (int) trackList.get(0).getStartFrame() : 0);
                        keyframeTrack.setNumberOfFrames(1);
                        float scaleY = graphicSubTrack.mScaleY;
                        // A Y scale of 0 falls back to the X scale, so (1.5, 0) becomes (1.5,
                        // 1.5).
                        if (scaleY == 0.0f) {
                            scaleY = graphicSubTrack.mScaleX;
                        }
                        keyframeTrack.addSubTrack(new GraphicSubTrack(graphicSubTrack.mPosX, graphicSubTrack.mPosY, graphicSubTrack.mScaleX, scaleY, graphicSubTrack.mRotation, graphicSubTrack.mZPosition));
                        // Inserting at index 0 makes the keyframe the first track, ahead of the
                        // recorded motion it copies.
                        imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList().add(0, keyframeTrack);
                    }
                    // The drawing puppet gets the image's track list only after the keyframe is in
                    // place, so it gets the keyframe as well.
                    copyGraphicTracks(imageDrawingPuppet, drawingPuppet);
                    MainThreadRunner.runOnMainThread(new PuppetCenterAdjuster(this, imageDrawingPuppet, drawingPuppet));
                    // Each graphic subtrack, the new keyframe included, has its position shifted
                    // by the centre offset for its own scale and rotation.
                    offsetGraphicTracks(drawingPuppet, imageDrawingPuppet);
                    // Without a parent on the image puppet this step does nothing.
                    attachChildPuppet(imageDrawingPuppet, drawingPuppet);
                }
            } else {
                MainThreadRunner.runOnMainThread(new DeferredSync(this, imageDrawingPuppet));
            }
        }
        // Cleared only after every puppet has been processed, because the loop still reads each
        // puppet's tracked drawing.
        CoreServices.getInstance().getSlideItem().getTrackedDrawingPuppets().clear();
        // The whole collected list goes to DeferredPuppetRemoval, including puppets that had no
        // drawing or no lines.
        MainThreadRunner.runOnMainThread(new DeferredPuppetRemoval(this, imageDrawingPuppets));
    }

    /**
     * Handles one puppet with the same steps as one pass of execute's loop, so a change to one of
     * them must be made to both; it does not clear the tracked drawings or post a removal.
     */
    private void updatePuppet(Puppet puppet) {
        ImageDrawingPuppet imageDrawingPuppet = (ImageDrawingPuppet) puppet;
        if (imageDrawingPuppet.getDrawingPuppet() != null) {
            PuppetManager puppetManager = CoreServices.getInstance().getProjectService().getPuppetManager();
            TrackedDrawingPuppet trackedDrawingPuppet = (TrackedDrawingPuppet) imageDrawingPuppet.getDrawingPuppet();
            DrawingPuppet drawingPuppet = new DrawingPuppet(puppetManager.getViewWidth(), puppetManager.getViewHeight());
            boolean portrait = false;
            if (puppetManager.getViewWidth() < puppetManager.getViewHeight()) {
                portrait = true;
            }
            int strokeIndex = 0;
            for (DrawingTrack drawingTrack : ((DrawingPuppetTrackManager) trackedDrawingPuppet.getTrackManager()).getTrackList()) {
                StrokePath strokePath = new StrokePath(drawingTrack.getTrackColor(), StyleMapper.toLineType(drawingTrack.getLineType()), null, drawingTrack.getStrokeWidth());
                strokePath.index = strokeIndex;
                strokePath.parentIndex = strokeIndex - 1;
                ArrayList strokePoints = new ArrayList();
                for (ISubTrack iSubTrack : drawingTrack.getSubTrackList()) {
                    DrawingSubTrack drawingSubTrack = (DrawingSubTrack) iSubTrack;
                    if (portrait) {
                        applyLegacyPointAdjustment(drawingSubTrack.getPointsList());
                    }
                    strokePoints.addAll(drawingSubTrack.getPointsList());
                }
                strokePath.points = strokePoints;
                if (strokePath.points.size() > 0) {
                    drawingPuppet.addLine(strokePath);
                    strokeIndex++;
                }
            }
            fitDrawingToSize(drawingPuppet, puppetManager.getViewWidth(), puppetManager.getViewHeight());
            drawingPuppet.setId(imageDrawingPuppet.getIndex());
            if (!drawingPuppet.hasNoLines()) {
                ArrayList<StrokePath> strokes = drawingPuppet.getLines();
                StrokePath lastStroke = strokes.get(strokes.size() - 1);
                drawingPuppet.setVisibleRange(new RangePair(new MCRange(0, strokes.size()), new MCRange(0, lastStroke.points.size())));
                addSubtracksFromTracks(drawingPuppet, trackedDrawingPuppet);
                MainThreadRunner.runOnMainThread(new DeferredPuppetUpdate(this, drawingPuppet, imageDrawingPuppet));
                DrawingPuppetTrackManager drawingPuppetTrackManager = (DrawingPuppetTrackManager) trackedDrawingPuppet.getTrackManager();
                ArrayList<DrawingTrack> trackList = drawingPuppetTrackManager != null ? drawingPuppetTrackManager.getTrackList() : null;
                ArrayList<GraphicTrack> graphicTrackList = imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList();
                GraphicSubTrack graphicSubTrack = null;
                GraphicTrack graphicTrack = (graphicTrackList == null || graphicTrackList.size() <= 0) ? null : graphicTrackList.get(0);
                ArrayList<ISubTrack> subTrackList = graphicTrack != null ? graphicTrack.getSubTrackList() : null;
                if (subTrackList != null && subTrackList.size() > 0) {
                    graphicSubTrack = (GraphicSubTrack) subTrackList.get(0);
                }
                if (graphicSubTrack != null) {
                    GraphicTrack keyframeTrack = new GraphicTrack(trackList != null && trackList.size() > 0 ? (int) trackList.get(0).getStartFrame() : 0);
                    keyframeTrack.setNumberOfFrames(1);
                    float scaleY = graphicSubTrack.mScaleY;
                    if (scaleY == 0.0f) {
                        scaleY = graphicSubTrack.mScaleX;
                    }
                    keyframeTrack.addSubTrack(new GraphicSubTrack(graphicSubTrack.mPosX, graphicSubTrack.mPosY, graphicSubTrack.mScaleX, scaleY, graphicSubTrack.mRotation, graphicSubTrack.mZPosition));
                    imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList().add(0, keyframeTrack);
                }
                copyGraphicTracks(imageDrawingPuppet, drawingPuppet);
                MainThreadRunner.runOnMainThread(new PuppetCenterAdjuster(this, imageDrawingPuppet, drawingPuppet));
                offsetGraphicTracks(drawingPuppet, imageDrawingPuppet);
                attachChildPuppet(imageDrawingPuppet, drawingPuppet);
                // Both returns end the method once the drawing branch has run, whether or not any
                // lines were built, so DeferredSync is posted only for puppets with no drawing.
                return;
            }
            return;
        }
        MainThreadRunner.runOnMainThread(new DeferredSync(this, imageDrawingPuppet));
    }

    /**
     * Runs the same rebuild as execute's loop body but has no null check, so the caller must pass
     * a puppet whose drawing is a non-null TrackedDrawingPuppet.
     */
    void rebuildPuppetTracks(ImageDrawingPuppet imageDrawingPuppet) {
        PuppetManager puppetManager = CoreServices.getInstance().getProjectService().getPuppetManager();
        TrackedDrawingPuppet trackedDrawingPuppet = (TrackedDrawingPuppet) imageDrawingPuppet.getDrawingPuppet();
        DrawingPuppet drawingPuppet = new DrawingPuppet(puppetManager.getViewWidth(), puppetManager.getViewHeight());
        boolean portrait = false;
        if (puppetManager.getViewWidth() < puppetManager.getViewHeight()) {
            portrait = true;
        }
        int strokeIndex = 0;
        for (DrawingTrack drawingTrack : ((DrawingPuppetTrackManager) trackedDrawingPuppet.getTrackManager()).getTrackList()) {
            StrokePath strokePath = new StrokePath(drawingTrack.getTrackColor(), StyleMapper.toLineType(drawingTrack.getLineType()), null, drawingTrack.getStrokeWidth());
            strokePath.index = strokeIndex;
            strokePath.parentIndex = strokeIndex - 1;
            ArrayList strokePoints = new ArrayList();
            for (ISubTrack iSubTrack : drawingTrack.getSubTrackList()) {
                DrawingSubTrack drawingSubTrack = (DrawingSubTrack) iSubTrack;
                if (portrait) {
                    applyLegacyPointAdjustment(drawingSubTrack.getPointsList());
                }
                strokePoints.addAll(drawingSubTrack.getPointsList());
            }
            strokePath.points = strokePoints;
            if (strokePath.points.size() > 0) {
                drawingPuppet.addLine(strokePath);
                strokeIndex++;
            }
        }
        fitDrawingToSize(drawingPuppet, puppetManager.getViewWidth(), puppetManager.getViewHeight());
        drawingPuppet.setId(imageDrawingPuppet.getIndex());
        if (!drawingPuppet.hasNoLines()) {
            ArrayList<StrokePath> strokes = drawingPuppet.getLines();
            StrokePath lastStroke = strokes.get(strokes.size() - 1);
            drawingPuppet.setVisibleRange(new RangePair(new MCRange(0, strokes.size()), new MCRange(0, lastStroke.points.size())));
            addSubtracksFromTracks(drawingPuppet, trackedDrawingPuppet);
            MainThreadRunner.runOnMainThread(new DeferredPuppetUpdate(this, drawingPuppet, imageDrawingPuppet));
            DrawingPuppetTrackManager drawingPuppetTrackManager = (DrawingPuppetTrackManager) trackedDrawingPuppet.getTrackManager();
            ArrayList<DrawingTrack> trackList = drawingPuppetTrackManager != null ? drawingPuppetTrackManager.getTrackList() : null;
            ArrayList<GraphicTrack> graphicTrackList = imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList();
            GraphicSubTrack graphicSubTrack = null;
            GraphicTrack graphicTrack = (graphicTrackList == null || graphicTrackList.size() <= 0) ? null : graphicTrackList.get(0);
            ArrayList<ISubTrack> subTrackList = graphicTrack != null ? graphicTrack.getSubTrackList() : null;
            if (subTrackList != null && subTrackList.size() > 0) {
                graphicSubTrack = (GraphicSubTrack) subTrackList.get(0);
            }
            if (graphicSubTrack != null) {
                GraphicTrack keyframeTrack = new GraphicTrack(trackList != null && trackList.size() > 0 ? (int) trackList.get(0).getStartFrame() : 0);
                keyframeTrack.setNumberOfFrames(1);
                float scaleY = graphicSubTrack.mScaleY;
                if (scaleY == 0.0f) {
                    scaleY = graphicSubTrack.mScaleX;
                }
                keyframeTrack.addSubTrack(new GraphicSubTrack(graphicSubTrack.mPosX, graphicSubTrack.mPosY, graphicSubTrack.mScaleX, scaleY, graphicSubTrack.mRotation, graphicSubTrack.mZPosition));
                imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList().add(0, keyframeTrack);
            }
            copyGraphicTracks(imageDrawingPuppet, drawingPuppet);
            MainThreadRunner.runOnMainThread(new PuppetCenterAdjuster(this, imageDrawingPuppet, drawingPuppet));
            offsetGraphicTracks(drawingPuppet, imageDrawingPuppet);
            attachChildPuppet(imageDrawingPuppet, drawingPuppet);
        }
    }

    /**
     * Puts the puppet under the grouped puppet's parent; top-level puppets are left as they are.
     */
    private static void attachChildPuppet(Puppet groupedPuppet, Puppet puppet) {
        if (groupedPuppet.getParent() != null) {
            groupedPuppet.getParent().addChild(puppet);
        }
    }

    /**
     * Builds the same lines as the loop in execute; adjustPoints stands in for the portrait test.
     */
    private static void copyDrawingTracks(DrawingPuppet drawingPuppet, TrackedDrawingPuppet trackedDrawingPuppet, boolean adjustPoints) {
        int strokeIndex = 0;
        for (DrawingTrack drawingTrack : ((DrawingPuppetTrackManager) trackedDrawingPuppet.getTrackManager()).getTrackList()) {
            StrokePath strokePath = new StrokePath(drawingTrack.getTrackColor(), StyleMapper.toLineType(drawingTrack.getLineType()), null, drawingTrack.getStrokeWidth());
            strokePath.index = strokeIndex;
            strokePath.parentIndex = strokeIndex - 1;
            ArrayList strokePoints = new ArrayList();
            for (ISubTrack iSubTrack : drawingTrack.getSubTrackList()) {
                DrawingSubTrack drawingSubTrack = (DrawingSubTrack) iSubTrack;
                if (adjustPoints) {
                    applyLegacyPointAdjustment(drawingSubTrack.getPointsList());
                }
                strokePoints.addAll(drawingSubTrack.getPointsList());
            }
            strokePath.points = strokePoints;
            if (strokePath.points.size() > 0) {
                drawingPuppet.addLine(strokePath);
                strokeIndex++;
            }
        }
    }

    /**
     * Does the same steps, in the same order, as alignToPuppetCenter.
     */
    private static void alignDrawingCenter(ImageDrawingPuppet imageDrawingPuppet, DrawingPuppet drawingPuppet) {
        RectF bounds = drawingPuppet.getBounds();
        float boundsWidth = bounds.right - bounds.left;
        float boundsHeight = bounds.bottom - bounds.top;
        float width = imageDrawingPuppet.getBitmap().getWidth();
        float height = imageDrawingPuppet.getBitmap().getHeight();
        drawingPuppet.setStartFrame(imageDrawingPuppet.getStartFrame());
        drawingPuppet.setZPosition(imageDrawingPuppet.getZPosition());
        drawingPuppet.setRemovalFrame(imageDrawingPuppet.getRemovalFrame());
        PointF drawingCenter = MatrixUtils.mapPoint(drawingPuppet.getMatrix(), new PointF((boundsWidth / 2.0f) + bounds.left, bounds.top + (boundsHeight / 2.0f)));
        PointF imageCenter = MatrixUtils.mapPoint(imageDrawingPuppet.getMatrix(), new PointF(width / 2.0f, height / 2.0f));
        float offsetX = drawingCenter.x - imageCenter.x;
        float offsetY = drawingCenter.y - imageCenter.y;
        drawingPuppet.setTranslationX(drawingPuppet.getTranslationX() - offsetX);
        drawingPuppet.setTranslationY(drawingPuppet.getTranslationY() - offsetY);
    }

    /**
     * Posts a DeferredPuppetUpdate for a drawing puppet and its image.
     */
    private void queueOverlayTask(ImageDrawingPuppet imageDrawingPuppet, Puppet drawingPuppet) {
        MainThreadRunner.runOnMainThread(new DeferredPuppetUpdate(this, drawingPuppet, imageDrawingPuppet));
    }

    /**
     * Computes the offset that offsetGraphicTracks subtracts, for one subtrack, without changing
     * it.
     */
    private static PointF computeOffset(DrawingPuppet drawingPuppet, ImageDrawingPuppet imageDrawingPuppet, GraphicSubTrack graphicSubTrack) {
        float scaleY = graphicSubTrack.mScaleY;
        if (scaleY == 0.0f) {
            scaleY = graphicSubTrack.mScaleX;
        }
        // The matrix is built from the subtrack's own position, scale and rotation, not from the
        // puppet's current matrix.
        Matrix matrix = MatrixUtils.toMatrix(new TransformState(graphicSubTrack.mPosX, graphicSubTrack.mPosY, graphicSubTrack.mScaleX, scaleY, graphicSubTrack.mRotation));
        RectF bounds = drawingPuppet.getBounds();
        float width = imageDrawingPuppet.getBitmap().getWidth();
        float height = imageDrawingPuppet.getBitmap().getHeight();
        float boundsWidth = bounds.right - bounds.left;
        float boundsHeight = bounds.bottom - bounds.top;
        PointF imageCenter = MatrixUtils.mapPoint(matrix, new PointF(width / 2.0f, height / 2.0f));
        PointF boundsCenter = MatrixUtils.mapPoint(matrix, new PointF((boundsWidth / 2.0f) + bounds.left, bounds.top + (boundsHeight / 2.0f)));
        // Both centres pass through the same matrix, so the position part cancels in their
        // difference; with a pure scale of 2, a 100x100 bitmap and bounds (10,10)-(30,30), the
        // result is 2*(20-50) = -60 on each axis.
        return new PointF(boundsCenter.x - imageCenter.x, boundsCenter.y - imageCenter.y);
    }

    /**
     * Hands the image's graphic track list to the other puppet's animation manager.
     */
    private static void copyGraphicTracks(ImageDrawingPuppet imageDrawingPuppet, Puppet puppet) {
        puppet.getTrackManager().getGraphicPuppetAnimationManager().setTrackList(imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList());
    }

    /**
     * Posts a PuppetCenterAdjuster for the image and its drawing.
     */
    private void queueCenterAdjustment(ImageDrawingPuppet imageDrawingPuppet, DrawingPuppet drawingPuppet) {
        MainThreadRunner.runOnMainThread(new PuppetCenterAdjuster(this, imageDrawingPuppet, drawingPuppet));
    }

    /**
     * Inserts the same one-frame keyframe that execute does, built from the image's first graphic
     * subtrack.
     */
    private static void addGraphicTrackFromDrawing(TrackedDrawingPuppet trackedDrawingPuppet, ImageDrawingPuppet imageDrawingPuppet) {
        DrawingPuppetTrackManager drawingPuppetTrackManager = (DrawingPuppetTrackManager) trackedDrawingPuppet.getTrackManager();
        ArrayList<DrawingTrack> trackList = drawingPuppetTrackManager != null ? drawingPuppetTrackManager.getTrackList() : null;
        ArrayList<GraphicTrack> graphicTrackList = imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList();
        GraphicSubTrack graphicSubTrack = null;
        GraphicTrack graphicTrack = (graphicTrackList == null || graphicTrackList.size() <= 0) ? null : graphicTrackList.get(0);
        ArrayList<ISubTrack> subTrackList = graphicTrack != null ? graphicTrack.getSubTrackList() : null;
        if (subTrackList != null && subTrackList.size() > 0) {
            graphicSubTrack = (GraphicSubTrack) subTrackList.get(0);
        }
        if (graphicSubTrack != null) {
            GraphicTrack keyframeTrack = new GraphicTrack(trackList != null && trackList.size() > 0 ? (int) trackList.get(0).getStartFrame() : 0);
            keyframeTrack.setNumberOfFrames(1);
            float scaleY = graphicSubTrack.mScaleY;
            if (scaleY == 0.0f) {
                scaleY = graphicSubTrack.mScaleX;
            }
            keyframeTrack.addSubTrack(new GraphicSubTrack(graphicSubTrack.mPosX, graphicSubTrack.mPosY, graphicSubTrack.mScaleX, scaleY, graphicSubTrack.mRotation, graphicSubTrack.mZPosition));
            imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList().add(0, keyframeTrack);
        }
    }

    /**
     * Gives each non-empty drawing track one MC subtrack in which every frame shows all strokes up
     * to this one and a growing prefix of its points.
     */
    private static void addSubtracksFromTracks(DrawingPuppet drawingPuppet, TrackedDrawingPuppet trackedDrawingPuppet) {
        // Starts at 1 so the first subtrack's frames show one stroke.
        int strokeCount = 1;
        for (DrawingTrack drawingTrack : ((DrawingPuppetTrackManager) trackedDrawingPuppet.getTrackManager()).getTrackList()) {
            if (drawingTrack.getSubTrackList().size() > 0) {
                MCSubtrack subtrack = new MCSubtrack(MCFrameType.MCFrameTypeDrawing, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), null);
                // The subtrack begins at the track's start frame, cut to an int.
                subtrack.mRange.mLocation = (int) drawingTrack.getStartFrame();
                int pointCount = 0;
                for (ISubTrack iSubTrack : drawingTrack.getSubTrackList()) {
                    // Point counts add up across subtracks: subtracks of 3, 2 and 4 points give
                    // frames with point ranges of 3, 5 and 9.
                    pointCount += ((DrawingSubTrack) iSubTrack).getPointsListSize();
                    subtrack.addFrame(new MCDrawingFrame(new MCRange(0, strokeCount), new MCRange(0, pointCount)));
                }
                // The length is the number of frames, one per DrawingSubTrack.
                subtrack.mRange.mLength = subtrack.getFramesCount();
                ((MCDrawingPuppetTrackManager) drawingPuppet.getTrackManager()).getMCDrawingTrack().addSubtrackAtEnd(subtrack);
                // Only tracks with subtracks advance the stroke count, so skipped tracks leave no
                // gap.
                strokeCount++;
            }
        }
    }

    /**
     * Gathers a track's points into one stroke, adjusting them in place first when adjustPoints is
     * true.
     */
    private static void fillStrokePoints(StrokePath strokePath, DrawingTrack drawingTrack, boolean adjustPoints) {
        ArrayList strokePoints = new ArrayList();
        for (ISubTrack iSubTrack : drawingTrack.getSubTrackList()) {
            DrawingSubTrack drawingSubTrack = (DrawingSubTrack) iSubTrack;
            if (adjustPoints) {
                applyLegacyPointAdjustment(drawingSubTrack.getPointsList());
            }
            strokePoints.addAll(drawingSubTrack.getPointsList());
        }
        strokePath.points = strokePoints;
    }

    /**
     * Builds one MC subtrack for a single drawing track; the caller supplies the stroke count the
     * frames should show.
     */
    private static void addSubtrack(DrawingPuppet drawingPuppet, int strokeCount, DrawingTrack drawingTrack) {
        MCSubtrack subtrack = new MCSubtrack(MCFrameType.MCFrameTypeDrawing, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), null);
        subtrack.mRange.mLocation = (int) drawingTrack.getStartFrame();
        int pointCount = 0;
        for (ISubTrack iSubTrack : drawingTrack.getSubTrackList()) {
            pointCount += ((DrawingSubTrack) iSubTrack).getPointsListSize();
            subtrack.addFrame(new MCDrawingFrame(new MCRange(0, strokeCount), new MCRange(0, pointCount)));
        }
        subtrack.mRange.mLength = subtrack.getFramesCount();
        ((MCDrawingPuppetTrackManager) drawingPuppet.getTrackManager()).getMCDrawingTrack().addSubtrackAtEnd(subtrack);
    }

    /**
     * Posts DeferredPuppetRemoval for the given list.
     */
    private void queueBatchTask(List<Puppet> list) {
        MainThreadRunner.runOnMainThread(new DeferredPuppetRemoval(this, list));
    }

    /**
     * Posts DeferredSync for the puppet.
     */
    private void queueResetTask(ImageDrawingPuppet imageDrawingPuppet) {
        MainThreadRunner.runOnMainThread(new DeferredSync(this, imageDrawingPuppet));
    }

    /**
     * Replaces an image-drawing puppet with a plain ImagePuppet of the same image, matrix, asset
     * file, parent and graphic tracks, placed just above it before the original is removed.
     */
    private static void duplicatePuppet(ImageDrawingPuppet imageDrawingPuppet) {
        String imagePath = imageDrawingPuppet.getImagePath();
        // The bitmap is decoded again from the image path instead of being taken from the existing
        // puppet.
        ImagePuppet imagePuppet = new ImagePuppet(CoreServices.getInstance().getContext(), BitmapUtils.decodeScaledFile(imagePath), imagePath);
        imagePuppet.setMatrix(imageDrawingPuppet.getMatrix());
        // The asset is registered with the project before its path is resolved, so the target path
        // belongs to a registered asset.
        Asset renderObject = imagePuppet.getOrCreateAsset();
        CoreServices.getInstance().getProjectService().addAsset(renderObject);
        // The source path is resolved with explain mode off and the target path with it on, so the
        // two calls go through different path settings.
        ExplainFiles.setExplainMode(false);
        String sourcePath = imageDrawingPuppet.resolveAssetPath();
        ExplainFiles.setExplainMode(true);
        String targetPath = imagePuppet.resolveAssetPath();
        FileUtils.copyFile(new File(sourcePath), new File(targetPath));
        // Explain mode is switched off again once the copy is done, leaving the global flag as it
        // was set before the copy.
        ExplainFiles.setExplainMode(false);
        attachChildPuppet(imageDrawingPuppet, imagePuppet);
        copyGraphicTracks(imageDrawingPuppet, imagePuppet);
        // Adding above and then removing keeps the new puppet where the original sat in the
        // stacking order.
        CoreServices.getInstance().getProjectService().getPuppetManager().addPuppetAbove(imagePuppet, imageDrawingPuppet);
        CoreServices.getInstance().getProjectService().getPuppetManager().removePuppet(imageDrawingPuppet);
    }

    /**
     * Copies a source puppet's asset file to a target puppet's path, with the same explain-mode
     * switching as duplicatePuppet.
     */
    private static void copyPuppetFiles(ImagePuppet sourcePuppet, ImagePuppet targetPuppet) {
        ExplainFiles.setExplainMode(false);
        String sourcePath = sourcePuppet.resolveAssetPath();
        ExplainFiles.setExplainMode(true);
        String targetPath = targetPuppet.resolveAssetPath();
        FileUtils.copyFile(new File(sourcePath), new File(targetPath));
        ExplainFiles.setExplainMode(false);
    }

    /**
     * Returns 0 when the manager is null or has no tracks; otherwise the first track's start
     * frame, cut to an int.
     */
    private static int getFirstStartFrame(TrackedDrawingPuppet trackedDrawingPuppet) {
        DrawingPuppetTrackManager drawingPuppetTrackManager = (DrawingPuppetTrackManager) trackedDrawingPuppet.getTrackManager();
        ArrayList<DrawingTrack> trackList = drawingPuppetTrackManager != null ? drawingPuppetTrackManager.getTrackList() : null;
        if (trackList == null || trackList.size() <= 0) {
            return 0;
        }
        return (int) trackList.get(0).getStartFrame();
    }

    /**
     * Returns null when the track list is null or empty, or when the first track has no subtracks;
     * it only ever looks at the first track.
     */
    private static GraphicSubTrack getFirstGraphicSubTrack(ImageDrawingPuppet imageDrawingPuppet) {
        ArrayList<GraphicTrack> trackList = imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList();
        GraphicSubTrack graphicSubTrack = null;
        GraphicTrack graphicTrack = (trackList == null || trackList.size() <= 0) ? null : trackList.get(0);
        ArrayList<ISubTrack> subTrackList = graphicTrack != null ? graphicTrack.getSubTrackList() : null;
        if (subTrackList != null && subTrackList.size() > 0) {
            graphicSubTrack = (GraphicSubTrack) subTrackList.get(0);
        }
        return graphicSubTrack;
    }

    // Points saved by project versions 1.5 to 1.53 are remapped before use.
    private static void applyLegacyPointAdjustment(ArrayList<PointF> points) {
        String version;
        // The version string is parsed twice; a null version or a null list skips the change, and
        // a string that is not a number makes Float.valueOf throw NumberFormatException. "1.53"
        // parses to a float just below the double 1.53, so it still falls in range.
        if (points != null && (version = CoreServices.getInstance().getProjectService().getVersionNumber()) != null && Float.valueOf(version).floatValue() >= 1.5 && Float.valueOf(version).floatValue() <= 1.53) {
            for (PointF pointF : points) {
                ScreenLayout.mapPoint(pointF, false);
            }
        }
    }

    // Scales the stroke points when a landscape canvas is wider than 2048 pixels.
    private static void fitDrawingToSize(DrawingPuppet drawingPuppet, int width, int height) {
        // The width cap starts at 2048 and falls back to the real width in every branch except a
        // landscape view wider than 2048.
        float targetWidth = 2048.0f;
        float sourceWidth = (float) width;
        float targetHeight = (float) height;
        if (width > height) {
            if (width > 2048) {
                // For 3000x1500 the height becomes 2048/3000*1500 = 1024, keeping the aspect
                // ratio.
                targetHeight = (2048.0f / width) * height;
            } else {
                targetWidth = sourceWidth;
            }
        } else if (height > 2048) {
            // A portrait view taller than 2048 gets a height of 2048 and keeps its width;
            // 1080x2400 gives 1080x2048.
            targetHeight = (2048.0f / height) * height;
            targetWidth = sourceWidth;
        } else {
            targetWidth = sourceWidth;
        }
        MCSize targetSize = new MCSize(targetWidth, targetHeight);
        // The int casts drop fractions: 3000x1000 gives a target height of 682.67, stored as 682.
        int scaledWidth = (int) targetSize.mWidth;
        int scaledHeight = (int) targetSize.mHeight;
        // Points are scaled only when the target is wider than tall and differs from the view.
        // 1920x1080 matches and is left alone; 1080x2400 gives 1080x2048, which is not wider than
        // tall.
        if (scaledWidth > scaledHeight && (width != scaledWidth || height != scaledHeight)) {
            // The factor is based on width alone, so x and y shrink alike; for a width of 3000 it
            // is 2048/3000, about 0.683.
            float scale = ((float) scaledWidth) / ((float) width);
            Iterator<StrokePath> it = drawingPuppet.getLines().iterator();
            while (it.hasNext()) {
                for (PointF pointF : it.next().points) {
                    pointF.x *= scale;
                    pointF.y *= scale;
                }
            }
        }
    }

    /**
     * Needs at least one line; with none, get(-1) makes ArrayList throw IndexOutOfBoundsException.
     */
    private static void setDefaultRange(DrawingPuppet drawingPuppet) {
        ArrayList<StrokePath> strokes = drawingPuppet.getLines();
        StrokePath strokePath = strokes.get(strokes.size() - 1);
        drawingPuppet.setVisibleRange(new RangePair(new MCRange(0, strokes.size()), new MCRange(0, strokePath.points.size())));
    }

    /**
     * Changes every graphic subtrack of the image in place, moving its position so the drawing's
     * bounds centre ends up where the image centre was under that subtrack's transform.
     */
    private static void offsetGraphicTracks(DrawingPuppet drawingPuppet, ImageDrawingPuppet imageDrawingPuppet) {
        Iterator<GraphicTrack> it = imageDrawingPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList().iterator();
        while (it.hasNext()) {
            Iterator<ISubTrack> it2 = it.next().getSubTrackList().iterator();
            while (it2.hasNext()) {
                GraphicSubTrack graphicSubTrack = (GraphicSubTrack) it2.next();
                // A Y scale of 0 uses the X scale, as the keyframe does, so the offset matches the
                // scale the track plays at.
                float scaleY = graphicSubTrack.mScaleY;
                if (scaleY == 0.0f) {
                    scaleY = graphicSubTrack.mScaleX;
                }
                Matrix matrix = MatrixUtils.toMatrix(new TransformState(graphicSubTrack.mPosX, graphicSubTrack.mPosY, graphicSubTrack.mScaleX, scaleY, graphicSubTrack.mRotation));
                RectF bounds = drawingPuppet.getBounds();
                float width = imageDrawingPuppet.getBitmap().getWidth();
                float height = imageDrawingPuppet.getBitmap().getHeight();
                float boundsWidth = bounds.right - bounds.left;
                float boundsHeight = bounds.bottom - bounds.top;
                // The bitmap and bounds sizes are read again for each subtrack; only the matrix
                // changes between iterations.
                PointF imageCenter = MatrixUtils.mapPoint(matrix, new PointF(width / 2.0f, height / 2.0f));
                PointF boundsCenter = MatrixUtils.mapPoint(matrix, new PointF((boundsWidth / 2.0f) + bounds.left, bounds.top + (boundsHeight / 2.0f)));
                // This repeats the computeOffset formula; a subtrack at scale 2 with no rotation,
                // a 100x100 bitmap and bounds (10,10)-(30,30) gets an offset of (-60,-60), so its
                // position goes up by 60 on each axis.
                PointF pointF = new PointF(boundsCenter.x - imageCenter.x, boundsCenter.y - imageCenter.y);
                graphicSubTrack.mPosX -= pointF.x;
                graphicSubTrack.mPosY -= pointF.y;
            }
        }
    }
}
