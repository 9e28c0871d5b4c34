/*
 * Interface that the drawing render controller and its tasks use to reach a drawing puppet: its
 * strokes, selection range, rect asset, cached bitmap and views. While switching between bitmap
 * and OpenGL display, the renderer reads the rect asset, the cached bitmap and the image and
 * puppet views. It drives the host through prepareRender, queueAction, postToRenderThread and
 * setEditable.
 */
package com.obvotix.core.puppets.drawing;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;

import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.puppets.PuppetInterface;
import com.obvotix.core.recording.mcie2.tracktypes.MCDrawingFrame;

import java.util.ArrayList;

public interface DrawingPuppetHost extends PuppetInterface  {


     void prepareRender();
     void setCanvasSize(int width, int height);

     Asset getAsset();
     /**
      * A null result makes the renderer crop a new bitmap from the puppet view and store it back
      * with setCachedBitmap.
      */
     Bitmap getCachedBitmap();

     boolean isDrawingMode();
     void flushPending();

     void finishDrawing();
     void applySelection(RangePair range);
     void clearSelection(RangePair range);

     void layoutCanvas();
     void invalidateCanvasView();
     void invalidateView();

     View getOverlayView();

     void setColor(int color);

     void setCachedBitmap(Bitmap bitmap);

     void startLine(final PointF mark, final MCLineType lineType, final int color, final float width);
     void addLinePoint(final PointF mark, final MCLineType lineType);

     boolean isLocked();

     ImageView getImageView();

     /**
      * The render tasks cast this view to LineDrawingView.
      */
     View getPuppetView();

     void addLines(final ArrayList<StrokePath> lines);

     void addLine(final StrokePath line);
     void setLines(final ArrayList<StrokePath> lines);
     void setRectAsset(final ImageAssetRect imageRect);

     ArrayList<StrokePath> getLines();

     boolean hasNoLines();

     void startDrawing();

     void startErasing();

     void setAsset(final Asset asset);

     /**
      * The renderer calls this when getRectAsset returns null, then reads the rect.
      */
     void initRect();

     ImageAssetRect getRectAsset();

     RenderController getRenderController();

     /**
      * The renderer passes null when leaving OpenGL, and a DelayedCheckTask when the GL thread is
      * not ready yet.
      */
     void postToRenderThread(final Runnable object);


     void setEditable(final boolean editable) ;

     void setVisibleRange(final RangePair rangeToRender);
     /**
      * FrameWaitTask calls this with the current selection and a null follow-up action.
      */
     void setVisibleRange(final RangePair rangeToRender, final Runnable nextAction);

     StrokePath getLineAtFrame(final long timeToGet);

     FrameChanges getFrameChanges(MCDrawingFrame frame1, MCDrawingFrame frame2);

     void queueAction(Runnable whatToRun);

    RangePair getSelection();

    RangePair getRangeAt(final long time);

    void setStrokeWidth(float toSet);

    boolean hasSameRange(MCDrawingFrame frame1, MCDrawingFrame frame2);

    void removeFromFrame(long startTime);

    void selectRange(final RangePair rangeToSelect);

    void onUpdate();

    void onSelected();

    boolean onChange(boolean removeIfEmpty);

    void clearSelectionPath();

    boolean consumeInitialFlag();

    void undoLastLine();

    void loadSnapshotBitmap();

    void applyDefaultColor();

    boolean isSnapshotBlank();


}
