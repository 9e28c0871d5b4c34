/*
 * Brings every DrawingPuppet2 on the current slide item to a requested frame, either synchronously
 * on the caller's thread or by handing each track manager's asynchronous update to a TaskExecutor.
 * When the executor still reports a pending task, or any drawing puppet's track manager says a
 * frame change is in progress, the request is not run but posted to run after 100 ms as a
 * DeferredFrameTask, which calls makeCurrentFrame again. Only one deferred request is kept at a
 * time: each new one cancels the previous, so the most recent frame wins. Puppets leaving OpenGL
 * rendering are ordered ahead of the rest before updating.
 */
package com.obvotix.core.recording;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetInterface;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.RenderState;
import com.obvotix.core.recording.mcie2.trackmanagers.MCDrawingPuppetTrackManager;
import com.obvotix.core.utility.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the drawing puppets to a given frame, deferring the update while
 * earlier updates are still running.
 */
public final class FrameUpdateScheduler implements FrameUpdater {

    /**
     * With a limit of 1, a single pending asynchronous update is enough to defer the next request.
     */
    private static final int ASYNC_LIMIT = 1;

    private TaskExecutor asyncFutures = null;
    private Runnable pendingFrameTask = null;

    public FrameUpdateScheduler() {
        asyncFutures = new TaskExecutor();
    }

    @Override
    public final void makeCurrentFrame(long frame, boolean redraw, boolean forceAtlasSync) {
        // The caller's redraw flag is dropped when deferring, because the deferred task always
        // reruns with redraw true; forceAtlasSync is stored in its place.
        if (asyncFutures.getPendingCount() >= ASYNC_LIMIT || isMakeCurrentFrameInProgress()) {
            scheduleMakeCurrentFrame(frame, forceAtlasSync);
            return;
        }

        // A request that runs now supersedes any deferred one, so the stale task is cancelled
        // before it can move the puppets back to an older frame.
        if (pendingFrameTask != null) {
            CoreServices.getInstance().removeCallbacks(pendingFrameTask);
            pendingFrameTask = null;
        }

        final ArrayList<PuppetInterface> drawingPuppets = collectPuppetsForFrame(frame);
        for (final PuppetInterface puppet : drawingPuppets) {
            // Without redraw each track manager updates in place; with redraw its returned task
            // goes to the executor, where it counts toward ASYNC_LIMIT for later calls.
            if (!redraw) {
                puppet.getTrackManager().makeCurrentFrame(frame, forceAtlasSync);
            } else {
                asyncFutures.execute(puppet.getTrackManager().asyncMakeCurrentFrame(frame, forceAtlasSync));
            }
        }
    }

    /**
     * Assumes every DrawingPuppet2's track manager is an MCDrawingPuppetTrackManager, as the cast
     * requires.
     */
    private static boolean isMakeCurrentFrameInProgress() {
        for (Puppet p : CoreServices.getInstance().getSlideItem().getPuppetsOfType(DrawingPuppet2.class)) {
            if (((MCDrawingPuppetTrackManager) p.getTrackManager()).getMakeCurrentFrameInProgress()) {
                return true;
            }
        }
        return false;
    }

    private void scheduleMakeCurrentFrame(long frame, boolean redraw) {
        if (pendingFrameTask != null) {
            CoreServices.getInstance().removeCallbacks(pendingFrameTask);
        }
        // Replacing the field after cancelling keeps at most one deferred task posted.
        pendingFrameTask = new DeferredFrameTask(this, frame, redraw);
        CoreServices.getInstance().postDelayed(pendingFrameTask, 100L);
    }

    /**
     * Each puppet is added exactly once: appended if it will render in OpenGL at the frame, put at
     * the front if it is in OpenGL or changing now but won't be, and appended otherwise. For
     * puppets B (next OpenGL), C (neither) and A (current OpenGL, next not), in that order, the
     * list grows [B], [B, C], [A, B, C]. A null puppet list gives an empty result.
     */
    private static ArrayList<PuppetInterface> collectPuppetsForFrame(long frame) {
        List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(DrawingPuppet2.class);
        ArrayList<PuppetInterface> drawingPuppets = new ArrayList<PuppetInterface>();
        if (puppets != null) {
            for (Puppet p : puppets) {
                RenderState currentRenderState = ((DrawingPuppet2) p).getRenderController().getRenderState();
                RenderState nextRenderState = ((DrawingPuppet2) p).getRenderController().stateAt(frame);
                if (nextRenderState == RenderState.OpenGL) {
                    drawingPuppets.add(p);
                }
                if (currentRenderState == RenderState.OpenGL || currentRenderState == RenderState.ChangeInProgress || nextRenderState == RenderState.OpenGL) {
                    // Puppets leaving OpenGL rendering are updated first.
                    if ((currentRenderState == RenderState.OpenGL || currentRenderState == RenderState.ChangeInProgress) && nextRenderState != RenderState.OpenGL) {
                        drawingPuppets.add(0, p);
                    }
                } else {
                    drawingPuppets.add(p);
                }
            }
        }
        return drawingPuppets;
    }
}
