/*
 * Declares the operations a drawing tool offers its owner: attaching and releasing a view,
 * choosing colour, width, line type and mode, replaying or undoing strokes, managing margins and
 * shadow, and exporting full or cropped bitmaps. DrawingView keeps one of these and calls
 * onStrokeStarted each time it begins a stroke. It also passes the same reference to every
 * DrawingToolUndo it pushes when a stroke ends.
 */
package com.obvotix.core.tools.drawingtool;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public interface DrawingToolHost {

    View getView();

    void setInteractionEnabled(boolean interactionEnabled);

    void startLine(PointF position, LineType lineType, int color, float strokeWidth);

    void attachTo(ViewGroup tabletGraphicsViewBase);

    void release();

    void setAlpha(int i);

    void updateShadow();

    int getBottomMargin();

    void removeShadow();

    float getStrokeWidth();

    void setStrokeWidth(float width);

    DrawingMode getMode();

    void setMode(DrawingMode drawingMode);

    void setColor(int brushColor);

    Bitmap getFullBitmap(Point zero);

    LineType getLineType();

    void undo();

    @Deprecated
    void replayPointsLegacy(ArrayList<PointF> herePointF);

    ArrayList<PointF> getLastPointsList();

    void replayPoints(final ArrayList<PointF> points, final LineType lineType);

    void flushPath();

    void addDot();

    int getStrokeCount();

    void computeDirtyRect(int width, int height);

    /**
     * DrawingView.beginStroke calls this after the new path and recorded stroke exist. That covers
     * both a touch-down and a finger re-entering the drawing area from a margin.
     */
    void onStrokeStarted();

    void clearStrokes();

    void resetStrokeMetrics();

    void resetMargins();

    void setDrawingPuppet(final DrawingPuppetListener puppet);

    void setMargins(final int leftMargin, final int bottomMargin);

    boolean isInteractionEnabled();

    int getRecordedCount();

    int getLeftMargin();

    Bitmap getCroppedBitmap(final Point cropPosition);
}
