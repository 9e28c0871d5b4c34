package com.obvotix.core.puppets.drawing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.obvotix.core.mcie2.types.MCRect;
import com.obvotix.core.recording.mcie2.trackmanagers.MCDrawingPuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCDrawingFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCIFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.MainThreadRunner;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.TrackUtils;
import com.obvotix.core.utility.ViewTransforms;

import java.util.ArrayList;

/**
 * Decides how a drawing puppet is shown: as live OpenGL rendering, or as a cropped bitmap snapshot
 * in the host's image view. updateRenderState and switchToOpenGl post tasks, and those tasks
 * change the state on the main thread.
 */
public final class DrawingPuppetRenderer implements RenderController {

    /**
     * Starting value of delay. FrameWaitTask passes delay to postDelayed before the bitmap is
     * hidden.
     */
    private static final int DEFAULT_DELAY = 100;

    // Current rendering state of the view.
    RenderState renderState = RenderState.OpenGL;

    // Delay before the bitmap is hidden once OpenGL has rendered its frame.
    int delay = DEFAULT_DELAY;

    // Reference to usually tiny bitmap that can be re-used to show in place of OpenGL rendering.
    Bitmap cachedBitmap = null;

    /**
     * Set when a switch to OpenGL starts and cleared when FinishRenderTask hides the bitmap. Each
     * later task in that chain does nothing once it is false, so a transition back to a bitmap
     * state cancels a pending switch.
     */
    boolean rendering = false;

    DrawingPuppetHost host = null;

    public DrawingPuppetRenderer(DrawingPuppetHost host)
    {
        this.host = host;

        // A 10x10 transparent bitmap. transitionToNoBitmap shows it so nothing of the drawing is
        // visible before the drawing starts.
        cachedBitmap = BitmapUtils.createColorBitmap(Color.TRANSPARENT, 10, 10);
    }

    @Override
    public final void updateRenderState(long frameToSet, boolean delayed)
    {
        // Determine if drawing view needs to be updated or not.
        RenderState newState = stateAt(frameToSet);

        // A task is posted only when the state would change. The transition methods check the
        // current state again on the main thread, because it may change before the task runs.
        if (newState != renderState)
        {
            MainThreadRunner.runOnMainThread(new RenderStateTask(this, newState, delayed));
        }
    }

    @Override
    public final void switchToOpenGl()
    {
        // Immediately switch to OpenGL and remove bitmap.
        if (renderState != RenderState.OpenGL)
        {
            // The task switches only from Bitmap or NoBitmapRendering. From ChangeInProgress it
            // leaves the pending switch alone.
            MainThreadRunner.runOnMainThread(new SwitchToOpenGlTask(this));
        }
    }

    // Transition the view to display actual bitmap.
    void transitionToBitmap(RenderState newState)
    {
        Preconditions.assertMainThread();

        RenderState prevRenderState = renderState;

        // Allowed only from OpenGL, NoBitmapRendering or ChangeInProgress. Any other combination
        // leaves the state unchanged.
        if (((prevRenderState == RenderState.OpenGL) ||
                (prevRenderState == RenderState.NoBitmapRendering) ||
                        (prevRenderState == RenderState.ChangeInProgress)) &&
                                (newState == RenderState.Bitmap))
        {
            new StringBuilder("Drawing state: Bitmap, previous state: ").append(renderState);

            renderState = RenderState.Bitmap;

            // Clearing the flag turns any queued OpenGlSwitchTask or FinishRenderTask into a
            // no-op.
            rendering = false;

            host.postToRenderThread(null);

            RectF rect = getDrawingRect();

            // isValidRect rejects a null rect, a negative origin and an empty or inverted rect, so
            // a zero-sized asset rect shows nothing.
            if (isValidRect(rect))
            {
                // Make sure actual image is available.
                Bitmap bitmap = getBitmapForRect(rect);

                if (bitmap != null)
                {
                    if (prevRenderState != RenderState.OpenGL)
                    {
                        newState = RenderState.ChangeInProgress;
                    }

                    showBitmapInRect(rect, bitmap);
                }
            }
        }
    }

    // Make the view switch to OpenGL and hide the bitmap that was being displayed.
    void transitionToOpenGl(RenderState newState, boolean delayed)
    {
        Preconditions.assertMainThread();

        RenderState prevRenderState = renderState;

        // Allowed only from Bitmap or NoBitmapRendering. Being in ChangeInProgress therefore stops
        // a second switch from starting while one is pending.
        if (((prevRenderState == RenderState.Bitmap) || (prevRenderState == RenderState.NoBitmapRendering)) &&
                (newState == RenderState.OpenGL))
        {
            new StringBuilder("Drawing state: ChangeInProgress, previous state: ").append(renderState);

            // Stays ChangeInProgress until OpenGlSwitchTask sets OpenGL. That happens after the
            // render thread check and a 100 ms post.
            renderState = RenderState.ChangeInProgress;
            // A delayed switch waits a clamped time based on the host's item count before the
            // bitmap is hidden. An immediate switch waits 0.
            delay = (delayed ? ViewTransforms.clampDelay(ViewTransforms.countItems(host)) : 0);

            // Must be set before the task is queued, because the queued tasks go on only while it
            // is true.
            rendering = true;

            // Apply the actual range to be shown in OpenGL.
            host.prepareRender();

            // The chain runs RenderThreadCheckTask, then DelayedCheckTask, OpenGlSwitchTask,
            // FrameWaitTask and finally FinishRenderTask, which hides the bitmap.
            host.queueAction(createRenderThreadCheckTask());

            host.setEditable(false);
        }
    }

    // Show the transparent placeholder bitmap instead of the drawing.
    void transitionToNoBitmap(RenderState newState)
    {
        Preconditions.assertMainThread();

        RenderState prevRenderState = renderState;

        // Allowed from every state except NoBitmapRendering itself and Invalid.
        if (((prevRenderState == RenderState.OpenGL) ||
                (prevRenderState == RenderState.Bitmap) ||
                        (prevRenderState == RenderState.ChangeInProgress)) &&
                                (newState == RenderState.NoBitmapRendering))
        {
            new StringBuilder("Drawing state: NoBitmapRendering, previous state: ").append(renderState);

            renderState = RenderState.NoBitmapRendering;

            host.postToRenderThread(null);

            rendering = false;

            RectF rect = getDrawingRect();

            if (isValidRect(rect))
            {
                // Make sure image is available.
                Bitmap bitmap = getBitmapForRect(rect);

                if (prevRenderState != RenderState.OpenGL)
                {
                    newState = RenderState.ChangeInProgress;
                }

                // The crop made above only fills the host's cache for a later Bitmap state. Here
                // only the transparent placeholder is shown.
                showBitmapInRect(rect, cachedBitmap);
            }
        }
    }

    // Ensure that the view is configured to show an up-to-date bitmap of the drawing.
    private Bitmap getBitmapForRect(RectF rectToUse)
    {
        // A cached crop is returned as it is, even if the drawing has changed since the crop was
        // made.
        Bitmap bitmap = host.getCachedBitmap();

        if (bitmap == null)
        {
            if (host.getPuppetView() == null)
            {
                bitmap = null;
            }
            else
            {
                // Save bitmap.
                Bitmap fullBitmap = ((LineDrawingView)host.getPuppetView()).getBitmap();
                if ( fullBitmap == null )
                {
                    bitmap = null;
                }
                else {

                    // The rect is clamped in place, so the caller's rect then matches the crop.
                    // For example, a right edge of 1200 on a 1024-wide bitmap becomes 1024.
                    if (rectToUse.right > fullBitmap.getWidth()) {
                        rectToUse.right = fullBitmap.getWidth();
                    }

                    if (rectToUse.bottom > fullBitmap.getHeight()) {
                        rectToUse.bottom = fullBitmap.getHeight();
                    }

                    bitmap = BitmapUtils.cropBitmap(fullBitmap, rectToUse);
                }
            }

            // A failed crop is not cached, so the next call tries again.
            if (bitmap != null)
            {
                host.setCachedBitmap(bitmap);
            }
        }

        return bitmap;
    }

    // Position and draw the bitmap in the view.
    private void showBitmapInRect(RectF rectToUse, Bitmap bitmap)
    {
        // host is null after release().
        if (host != null)
        {
            host.prepareRender();

            // Places the image view exactly over the clamped drawing rect, with coordinates
            // truncated to whole pixels.
            host.getImageView().layout((int) rectToUse.left, (int) rectToUse.top, (int) rectToUse.right, (int) rectToUse.bottom);
            host.getImageView().setImageBitmap(bitmap);
            host.getImageView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the task that makes sure the rendering thread runs before switching to OpenGL.
     */
    Runnable createRenderThreadCheckTask()
    {
        return new RenderThreadCheckTask(this);
    }

    /**
     * Creates the task that switches the state to OpenGL after a short delay.
     */
    Runnable createDelayedCheckTask()
    {
        return new DelayedCheckTask(this);
    }

    /**
     * Kicks off thread which busy-waits while the current frame is being
     * rendered, and afterwards hides the bitmap.
     */
    private void startRenderThread()
    {
        new Thread(new FrameWaitTask(this)).start();
    }

    static void startRenderThread(DrawingPuppetRenderer renderer)
    {
        // Each call starts a new thread, so the busy-wait in FrameWaitTask never blocks the
        // caller.
        Thread renderThread = new Thread(new FrameWaitTask(renderer));
        renderThread.start();
    }

    private Bitmap renderBitmapForRect(RectF rectToUse)
    {
        if (host.getPuppetView() == null)
        {
            return null;
        }
        else
        {
            // Save bitmap.
            Bitmap fullBitmap = ((LineDrawingView)host.getPuppetView()).getBitmap();
            if ( fullBitmap == null )
            {
                return null;
            }

            if (rectToUse.right > fullBitmap.getWidth())
            {
                rectToUse.right = fullBitmap.getWidth();
            }

            if (rectToUse.bottom > fullBitmap.getHeight())
            {
                rectToUse.bottom = fullBitmap.getHeight();
            }

            Bitmap bitmap = BitmapUtils.cropBitmap(fullBitmap, rectToUse);

            return bitmap;
        }
    }

    /**
     * Show loaded bitmap, that is already visible within designated drawing rect.
     */
    @Override
    public final void showBitmap()
    {
        // Unlike getBitmapForRect, this always makes a new crop and neither reads nor fills the
        // host's cache. It also leaves the image view's visibility unchanged.
        RectF rect = getDrawingRect();
        Bitmap bitmap = null;

        LineDrawingView lineView = (LineDrawingView)(host.getPuppetView());
        // A crop is made only when the view reports isAvailable.
        if((lineView != null) && lineView.isAvailable()) {
            // Save bitmap.
            Bitmap fullBitmap = lineView.getBitmap();
            if ( fullBitmap != null )
            {
                if (rect.right > fullBitmap.getWidth()) {
                    rect.right = fullBitmap.getWidth();
                }

                if (rect.bottom > fullBitmap.getHeight()) {
                    rect.bottom = fullBitmap.getHeight();
                }

                bitmap = BitmapUtils.cropBitmap(fullBitmap, rect);
            }
        }

        // Same check as isValidRect, applied after clamping. If it fails, the image is cleared.
        if ((bitmap != null) && (rect.left >= 0 && rect.top >=0) && (rect.left < rect.right && rect.top < rect.bottom))
        {
            host.getImageView().layout((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            host.getImageView().setImageBitmap(bitmap);
        }
        else
        {
            host.getImageView().setImageBitmap(null);
        }
    }

    /**
     * Returns current render state.
     */
    @Override
    public final RenderState getRenderState()
    {
        return renderState;
    }

    /**
     * Sets current render state as specified.
     */
    private void setRenderState(RenderState renderState)
    {
        this.renderState = renderState;
    }

    /**
     * Returns the render state for the given frame: NoBitmapRendering before the
     * drawing's first subtrack, OpenGL until the end of the trailing subtrack and
     * Bitmap afterwards. An empty or single-frame track is always shown as Bitmap.
     */
    @Override
    public final RenderState stateAt(long frameIndex)
    {
        // Find the subtrack where the visible range last changes.
        ArrayList<MCSubtrack> subtracks = ((MCDrawingPuppetTrackManager)host.getTrackManager()).getMCDrawingTrack().getSubtrackList();
        // A single subtrack one frame long has nothing to play, so it is treated like a finished
        // drawing.
        boolean onlySingleFrameInView = ((subtracks.size() == 1) && (subtracks.get(0).mRange.mLength == 1));

        if ((subtracks == null) || (subtracks.size() == 0) || onlySingleFrameInView)
        {
            return RenderState.Bitmap;
        }

        long beginningRenderFrame = subtracks.get(0).mRange.mLocation;
        long endingRenderFrame = -1;

        MCSubtrack renderedSubtrack = this.findTrailingSubtrack();

        if (renderedSubtrack != null)
        {
            // The end is exclusive. With the first subtrack at 5 and the trailing subtrack at 40
            // with length 10: frames below 5 are NoBitmapRendering, 5 to 49 are OpenGL, and 50
            // onward are Bitmap.
            endingRenderFrame = renderedSubtrack.mRange.mLocation + renderedSubtrack.mRange.mLength;
        }

        if (frameIndex < beginningRenderFrame)
        {
            return RenderState.NoBitmapRendering;
        }

        if ((frameIndex >= beginningRenderFrame) && (frameIndex < endingRenderFrame) && (endingRenderFrame != -1))
        {
            return RenderState.OpenGL;
        }

        if ((frameIndex >= endingRenderFrame) && (endingRenderFrame != -1))
        {
            return RenderState.Bitmap;
        }

        Preconditions.checkArgument(true, "Unable to determine render state");

        return RenderState.Invalid;
    }

    /**
     * Walking backwards, finds the subtrack holding the last frame whose visible range
     * differs from that of the track's final frame.
     */
    private MCSubtrack findTrailingSubtrack() {
        // The list must not be empty, since get(size - 1) throws otherwise. stateAt returns early
        // in that case.
        ArrayList<MCSubtrack> subtracks = ((MCDrawingPuppetTrackManager)(host.getTrackManager())).getMCDrawingTrack().getSubtrackList();

        // Start with the last subtrack.
        MCSubtrack potentialRenderedSubtrack = subtracks.get(subtracks.size() - 1);
        MCSubtrack renderedSubtrack = potentialRenderedSubtrack;

        // Every earlier frame is compared with this final frame, not with its neighbour.
        MCIFrame laterFrame = potentialRenderedSubtrack.getLastFrame();
        MCIFrame earlierFrame = null;

        for (int i = subtracks.size() - 1; i >= 0; i--)
        {
            potentialRenderedSubtrack = subtracks.get(i);

            for (int j = potentialRenderedSubtrack.mFrames.size() - 1; j >= 0; j--)
            {
                earlierFrame = potentialRenderedSubtrack.mFrames.get(j);

                if ((laterFrame != null) && (earlierFrame != null))
                {
                    boolean shouldRenderNow;

                    shouldRenderNow = (!TrackUtils.haveSameVisibleRanges((MCDrawingFrame)laterFrame,
                            (MCDrawingFrame)earlierFrame));

                    // The nearest earlier frame whose visible range differs decides the result. If
                    // none differs, the result is the earliest subtrack that has a non-null frame.
                    if (shouldRenderNow)
                    {
                        return potentialRenderedSubtrack;
                    }

                    renderedSubtrack = potentialRenderedSubtrack;
                }
            }
        }

        return renderedSubtrack;
    }

    private static boolean isValidRect(RectF rect)
    {
        boolean isValid = ((rect != null) && (rect.left >= 0) && (rect.top >= 0) && (rect.left < rect.right) && (rect.top < rect.bottom));

        return isValid;
    }

    final RectF getDrawingRect() {
        // The rect asset is created on first use.
        if (host.getRectAsset() == null) {
            host.initRect();
        }

        MCRect mcRect = host.getRectAsset().rect;

        // A null MCRect gives 0,0,0,0, which isValidRect rejects. Values are truncated: x 10.7
        // with width 5.6 gives left 10 and right 16.
        int left = (mcRect != null ? (int) mcRect.mPoint.mX : 0);
        int top = (mcRect != null ? (int) mcRect.mPoint.mY : 0);
        int right = (mcRect != null ? (int) (mcRect.mPoint.mX + mcRect.mSize.mWidth) : 0);
        int bottom = (mcRect != null ? (int) (mcRect.mPoint.mY + mcRect.mSize.mHeight) : 0);

        RectF rect = new RectF(left, top, right, bottom);

        return rect;
    }

    @Override
    public final void release()
    {
        host = null;
        cachedBitmap = null;
    }
}
