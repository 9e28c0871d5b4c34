/*
 * Wraps one DrawingView, laid out at the constructor's width and height, and forwards host calls
 * to it. Most methods delegate one-to-one, sometimes to a view method with a different name. Mode
 * changes pair a view mode with a paint transfer mode: none for drawing and undoing, PorterDuff
 * CLEAR for erasing. resetStrokeMetrics releases the view and nulls both the view and the
 * callback. After that, only methods that check for null, or that never touch the view, can still
 * be called.
 */
package com.obvotix.core.tools.drawingtool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 *
 * This is an implementation of {@link DrawingToolHost} which creates and interacts with a {@link DrawingView}
 */
public final class DrawingController implements DrawingToolHost {

    private DrawingView drawingView;
    private DrawingCallback callback = null;

    /**
     * Laying the view out at once gives it a size before it is attached to any parent.
     */
    public DrawingController(Context context, int width, int height, DrawingCallback callback) {
        drawingView = new DrawingView(context, this);
        drawingView.layout(0, 0, width, height);
        this.callback = callback;
    }

    @Override
    public final Bitmap getCroppedBitmap(Point topLeft) {
        // The bitmap is taken before the strokes and canvas are cleared; clearing first would
        // capture cleared content.
        Bitmap toReturn = drawingView.getCroppedBitmap(topLeft);

        //clear the drawing view
        drawingView.clearStrokes();
        drawingView.clearCanvas();

        return toReturn;
    }

    @Override
    public final Bitmap getFullBitmap(Point topLeft) {
        // Uses the same crop call but leaves the strokes and canvas untouched.
        return drawingView.getCroppedBitmap(topLeft);
    }

    @Override
    public final void attachTo(ViewGroup parent) {
        parent.addView(drawingView);
    }

    @Override
    public final View getView() {
        return drawingView;
    }

    @Override
    public final void undo() {
        // Puts the view into the invalid mode, hides it and drops any transfer mode; nothing is
        // removed from the drawing here.
        drawingView.setMode(DrawingMode.eDrawingMode_Invalid);
        drawingView.setVisibility(View.INVISIBLE);
        drawingView.setPaintXfermode(null);
    }

    @Override
    public final void setMode(DrawingMode drawingMode) {
        drawingView.setMode(drawingMode);
        drawingView.setPaintXfermode(null);
        drawingView.resetMargins();
        drawingView.updateShadow();
        drawingView.bringToFront();
        drawingView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void updateShadow() {
        // CLEAR makes painted pixels transparent, so strokes drawn in this mode erase.
        drawingView.setMode(DrawingMode.eDrawingMode_Erasing);
        drawingView.setPaintXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawingView.removeShadow();
        drawingView.bringToFront();
    }

    @Override
    public final void clearStrokes() {
        // The current mode is saved so it can be restored after the undo. Drawing is restored
        // through setMode and erasing through updateShadow; any other mode leaves the view in the
        // undoing mode.
        DrawingMode drawingMode = drawingView.getMode();

        drawingView.setMode(DrawingMode.eDrawingMode_Undoing);
        drawingView.setPaintXfermode(null);
        drawingView.undo();

        if (drawingMode == DrawingMode.eDrawingMode_Drawing)
            setMode(drawingMode);
        else if (drawingMode == DrawingMode.eDrawingMode_Erasing)
            this.updateShadow();

    }

    @Override
    public final void setColor(int color) {
        drawingView.setColor(color);
    }

    @Override
    public final void setStrokeWidth(float width) {
        drawingView.setStrokeWidth(width);
    }

    @Override
    public final ArrayList<PointF> getLastPointsList() {
        return drawingView.getLastPointsList();
    }

    @Override
    public final int getStrokeCount() {
        // Returns the view's getColor value.
        return drawingView.getColor();
    }

    @Override
    public final float getStrokeWidth() {
        return drawingView.getStrokeWidth();
    }

    @Override
    public final LineType getLineType() {
        return drawingView.getLineType();
    }

    @Override
    public final void startLine(PointF startPoint, LineType eLineType
            ,int recordedCount, float strokeWidth) {
        drawingView.startLine(startPoint, eLineType, recordedCount, strokeWidth);
    }

    @Override
    public final void replayPoints(ArrayList<PointF> points, LineType line){
        drawingView.replayPoints(points, line);
    }

    @Override
    @Deprecated
    public final void replayPointsLegacy(ArrayList<PointF> points) {
        // Each point is passed to beginStroke and then extendStroke at the same coordinates, so
        // three points give three begin and extend pairs. A null list does nothing.
        if (points != null) {
            for (PointF point : points) {
                drawingView.beginStroke(point.x, point.y);
                drawingView.extendStroke(point.x, point.y);
            }
        }
    }

    @Override
    public final void resetMargins() {
        drawingView.restoreState();
    }

    @Override
    public final void release() {
        drawingView.clearCanvas();
    }

    @Override
    public final void setAlpha(int alpha) {
        // The argument is used as a View visibility value; for example, View.INVISIBLE hides the
        // view.
        drawingView.setVisibility(alpha);
    }

    @Override
    public final int getRecordedCount() {
        // Returns the view's current visibility value.
        return drawingView.getVisibility();
    }

    @Override
    public final void setDrawingPuppet(DrawingPuppetListener drawingPuppet) {
        drawingView.setItsCurrentDrawingPuppet(drawingPuppet);
    }

    @Override
    public final void setInteractionEnabled(boolean interactionEnabled) {
        if (drawingView != null)
            drawingView.setInteractionEnabled(interactionEnabled);
    }

    @Override
    public final void flushPath() {
        // postInvalidate requests a redraw and may be called from a thread other than the UI
        // thread.
        drawingView.postInvalidate();
    }

    @Override
    public final void addDot() {
        drawingView.clearStrokes();
    }

    @Override
    public final void removeShadow() {
        drawingView.commitPath();
    }

    @Override
    public final int getLeftMargin() {
        // The left and bottom margins are the view's width and height, which setMargins sets
        // through layout.
        return drawingView.getWidth();
    }

    @Override
    public final int getBottomMargin() {
        return drawingView.getHeight();
    }

    @Override
    public final void setMargins(int left, int bottom) {
        drawingView.layout(0,0,left,bottom);
    }

    @Override
    public final void resetStrokeMetrics() {
        //If we already cleared the view, then there is nothing
        //to do here
        if (drawingView != null)
            drawingView.release();

        drawingView = null;
        callback = null;
    }

    @Override
    public final void onStrokeStarted() {
        // Does nothing once resetStrokeMetrics has cleared the callback.
        if(callback != null)
            callback.onFinished();
    }

    @Override
    public final void computeDirtyRect(int x, int y) {
        if (drawingView != null)
            drawingView.setMargins(x, y);
    }

    @Override
    public final DrawingMode getMode() {
        //If it's cleared, return invalid
        if (drawingView != null)
            return drawingView.getMode();
        return DrawingMode.eDrawingMode_Invalid;
    }

    @Override
    public final boolean isInteractionEnabled() {
        // Returns true when the view has been released or its getBounds result is empty, and false
        // for a live view with non-empty bounds.
        return drawingView == null || drawingView.getBounds().isEmpty();
    }
}
