/*
 * Renders freehand strokes onto an offscreen ARGB_4444 bitmap and records each stroke's points and
 * paint so undo can rebuild the pixels. Touches go through processTouch: beginStroke starts a
 * stroke, extendStroke grows it and finishStroke ends it, pushing an undo entry and notifying the
 * puppet listener. startLine, replayPoints and restoreState drive the same path from code. onDraw
 * paints the live path over the bitmap; the path is burned into the bitmap on flush, every 150
 * recorded points, or at once while erasing. A running dirty rect limits invalidation, and
 * getBounds pads stroke extents for cropping.
 */
package com.obvotix.core.tools.drawingtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.gesture.TwoFingerSwipeListener;
import com.obvotix.core.tools.undo.DrawingToolUndo;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.DeviceUtils;

import java.util.ArrayList;

public final class DrawingView extends View {
    /**
     * Minimum change in x or y, in pixels, before addPoint extends the path. Smaller moves are
     * left out of the path but are still recorded in the stroke.
     */
    private static final float MOVE_THRESHOLD = 2.0f;
    private Paint bitmapPaint;
    private Paint paint;
    /**
     * Set once addPoint accepts a point after the last startPath. A false value makes finishStroke
     * turn the stroke into a small dot.
     */
    private boolean hasMoved;
    private Bitmap bitmap;
    /**
     * Stays null until setMode or startLine sets it; every check here treats null like drawing,
     * not erasing.
     */
    private DrawingMode drawingMode;
    /**
     * Strokes begun since the last clear, oldest first. Undo drops the last one and replays the
     * rest, and getBounds scans them all.
     */
    private ArrayList<Stroke> strokes;
    private boolean interactionEnabled;
    DrawingToolHost host = null;
    /**
     * Last point accepted into the path. It is the control point of the next curve and the dot
     * position in finishStroke, and DrawingViewListener also reads it.
     */
    float lastX;
    float lastY;
    /**
     * Points received on ACTION_MOVE. The list also serves as the lock around touch handling.
     */
    private ArrayList<PointF> lastPoints = null;
    DrawingPuppetListener puppet = null;
    private Path path;
    /**
     * Line type of the stroke begun most recently, set by addStroke from the current mode.
     */
    LineType lineType = LineType.eLineType_Invalid;
    /**
     * Paint and mode saved by startLine and put back by restoreState.
     */
    private Paint savedPaint = null;
    private DrawingMode savedMode = DrawingMode.eDrawingMode_Invalid;

    private Stroke currentStroke;
    private Canvas canvas;
    private float shadowRadius = 0;
    /**
     * Set by startLine and cleared by restoreState, so a second restoreState does nothing.
     */
    private boolean sessionActive;
    /**
     * haloRadius keeps the largest shadow radius seen and maxStrokeWidth the widest width set,
     * until resetMargins; getBounds pads by both.
     */
    private float haloRadius = 0;
    private float maxStrokeWidth = 0;

    /**
     * Unpadded pixel extent of the current stroke since it started or since the last 150-point
     * flush; computeDirtyRect grows it point by point.
     */
    private Rect dirtyRect = new Rect();

    private Context context = null;
    /**
     * True while the first pointer started or stays in the left or bottom margin band, so no
     * stroke is in progress.
     */
    private boolean touchOutside = false;
    private int bottomMargin = 0;
    private int leftMargin = 0;
    /**
     * Null unless two-finger scrolling is enabled or the device is not a tablet; while null,
     * processTouch does no gesture detection.
     */
    private TwoFingerSwipeListener touchHelper = null;

    /**
     * Set by DrawingViewListener when a two-finger gesture begins; isTouchConsumed clears it
     * again.
     */
    boolean recording = false;

    public DrawingView(Context context, DrawingToolHost host) {
        super(context);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        path = new Path();

        // bitmapPaint starts as a copy of the stroke paint, but setFlags replaces all of its flags
        // with dithering alone, which also removes antialiasing.
        bitmapPaint = new Paint(paint);
        bitmapPaint.setFlags(Paint.DITHER_FLAG);
        hasMoved = false;

        strokes = new ArrayList<Stroke>();

        this.host = host;
        lastPoints = new ArrayList<PointF>();

        interactionEnabled = true;
        // Paint starts with a stroke width of 0, so this first call gives a zero shadow radius.
        updateShadow();

        dirtyRect.left = 0;
        dirtyRect.top = 0;
        dirtyRect.right = 0;

        // Two-finger gestures are watched only when the setting is on or the device is not a
        // tablet.
        if (AppSettings.getInstance(this.context).isTwoFingerScroll() || !DeviceUtils.isTablet()) {
            touchHelper = new TwoFingerSwipeListener(new DrawingViewListener(this));
        }
    }

    @Override
    protected final void onSizeChanged(final int w, final int h, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        // Each resize swaps in a new, empty bitmap, so pixels drawn before are lost. The strokes
        // list is kept but is only redrawn on undo.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
    }

    @Override
    protected final void onDraw(final Canvas sheet) {
        // The bitmap is null before the first layout and after release.
        if (bitmap == null || bitmapPaint == null || path == null || paint == null) {
            return;
        }
        sheet.drawBitmap(bitmap, 0, 0, bitmapPaint);

        // While erasing, the path is drawn straight into the bitmap instead.
        if (drawingMode != DrawingMode.eDrawingMode_Erasing) {
            sheet.drawPath(path, paint);
        }
    }

    /**
     * Starts a new path and a new recorded stroke at the touch point, then tells the host. Both a
     * touch-down and a re-entry from a margin come here.
     */
    final void beginStroke(final float x, final float y) {
        startPath(x, y);
        addStroke(x, y);
        if (host != null) {
            host.onStrokeStarted();
        }
    }

    /**
     * Clearing hasMoved means a stroke with no accepted moves ends as a dot in finishStroke.
     */
    private void startPath(final float x, final float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        hasMoved = false;
    }

    private void addStroke(final float x, final float y) {
        PointF newPoint = new PointF();
        newPoint.x = x;
        newPoint.y = y;

        // The stroke's line type follows the current mode. Any mode other than erasing, null
        // included, records a drawing stroke.
        lineType = LineType.eLineType_Invalid;
        if (drawingMode == DrawingMode.eDrawingMode_Erasing) {
            lineType = LineType.eLineType_Erasing;
        } else {
            lineType = LineType.eLineType_Drawing;
        }

        // The stroke keeps its own copy of the paint. Later colour or width changes therefore do
        // not alter how undo replays it.
        currentStroke = new Stroke(new Paint(paint), lineType, newPoint);
        strokes.add(currentStroke);
    }

    /**
     * The path gains the point only past the move threshold, but the stroke always records it.
     */
    final void extendStroke(final float x, final float y) {
        addPoint(x, y);
        addPointToStroke(x, y);

        // In erase mode the path is drawn straight into the bitmap.
        if (drawingMode == DrawingMode.eDrawingMode_Erasing) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Smooths input by using the previous point as the curve's control point and the midpoint as
     * its end. From last (10,10), a new point (14,10) gives dx 4, a curve ending at (12,10), and
     * last becomes (14,10). A new point (11,10.5) moves less than 2 on both axes and is ignored.
     */
    final void addPoint(final float x, final float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= MOVE_THRESHOLD || dy >= MOVE_THRESHOLD) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

            lastX = x;
            lastY = y;
            hasMoved = true;

            // Once the current stroke holds a multiple of 150 points, the path so far is drawn
            // into the bitmap and restarted at this point. This keeps the live path short, and the
            // dirty rect restarts with it. extendStroke runs this before recording the point, so
            // the count excludes it.
            int modCount = 150;
            if ((currentStroke != null) && (currentStroke.points != null)
                && (currentStroke.points.size() % modCount == 0)) {
                path.lineTo(x, y);
                canvas.drawPath(path, paint);

                path.reset();
                startPath(x, y);

                dirtyRect.left = (int)x;
                dirtyRect.top = (int)y;
                dirtyRect.right = (int)x;
                dirtyRect.bottom = (int)y;
            }
        }
    }

    /**
     * currentStroke must already exist, from addStroke or startLine; if it is null, this throws
     * NullPointerException.
     */
    final void addPointToStroke(final float x, final float y) {
        PointF newPoint = new PointF();
        newPoint.x = x;
        newPoint.y = y;
        currentStroke.points.add(newPoint);
    }

    /**
     * A stroke that never passed the threshold becomes a short curve from the last point toward
     * (x+1,y+1) with control (x-1,y-1). For a tap at (50,50) that means control (49,49), end
     * (51,51). The same two points are recorded so undo replays the dot. flushPath then burns the
     * path into the bitmap.
     */
    final void finishStroke() {
        if (!hasMoved) {
            path.moveTo(lastX, lastY);
            path.quadTo(lastX - 1.0f, lastY - 1.0f, lastX + 1.0f, lastY + 1.0f);
        }

        if (!hasMoved) {
            if (currentStroke != null) {
                currentStroke.points.add(new PointF(lastX - 1.0f, lastY - 1.0f));
                currentStroke.points.add(new PointF(lastX + 1.0f, lastY + 1.0f));
            }
        }

        flushPath();
    }

    /**
     * Ends the path at the last accepted point, draws it into the bitmap with the current paint
     * and empties it. When the path is already empty, nothing is drawn.
     */
    private void flushPath() {
        if (!path.isEmpty()) {
            path.lineTo(lastX, lastY);
            canvas.drawPath(path, paint);
            path.reset();
        }
    }

    private void addDot() {
        if (hasMoved) {
            return;
        }
        if (currentStroke != null) {
            currentStroke.points.add(new PointF(lastX - 1.0f, lastY - 1.0f));
            currentStroke.points.add(new PointF(lastX + 1.0f, lastY + 1.0f));
        }
    }

    /**
     * Returns true without drawing until onSizeChanged has made a canvas. Only the tool type of
     * pointer 0 decides the handling: a stylus always goes through. Any tool type other than
     * finger or stylus is reported as consumed without being processed.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (canvas == null) {
            return true;
        }

        boolean consumed = true;

        // Finger input is ignored while the wrist guard is on.
        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {

            if (!AppSettings.getInstance(context).isSpenWristGuard()) {
                consumed = processTouch(event);
            }
        } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            consumed = processTouch(event);
        }
        // processTouch returns false only while a two-finger gesture is recording, and only then
        // does the default View handling run.
        if (!consumed) {
            return super.onTouchEvent(event);
        }

        return true;
    }

    @SuppressWarnings("unused")
    private boolean dispatchTouch(final MotionEvent event) {
        boolean consumed = true;

        if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
            if (!AppSettings.getInstance(context).isSpenWristGuard()) {
                consumed = processTouch(event);
            }
        } else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
            consumed = processTouch(event);
        }

        return consumed;
    }

    /**
     * Returns false only while a gesture is recording. When interaction is disabled, every event
     * is still reported as consumed, but nothing is done with it.
     */
    private boolean processTouch(final MotionEvent event) {
        boolean consumed = true;

        if (interactionEnabled) {

            // The gesture helper sees each event first. A gesture that begins here sets recording,
            // so this same event is then dropped by isTouchConsumed.
            if(touchHelper != null) {
                touchHelper.onTouch(this, event);
            }

            int what = event.getActionMasked();
            if (isTouchConsumed(what)) {
                consumed = false;
            } else {
                // Touch handling holds the lastPoints lock, the same one getLastPointsList takes.
                synchronized (lastPoints) {
                    float x = event.getX();
                    float y = event.getY();

                    switch (what) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_POINTER_DOWN:
                            // Only the first pointer draws.
                            int id = getPointerId(event);
                            if (id != 0) {
                                break;
                            }

                            // Touch-downs within half a stroke width of the left margin or the
                            // bottom margin band are refused. For example, with leftMargin 40 and
                            // width 10, any x up to 45 is refused.
                            if ((x <= leftMargin + (getStrokeWidth()) / 2.0f)
                                || (y >= getBottom() - (bottomMargin + (getStrokeWidth()) / 2.0f))) {

                                touchOutside = true;
                                break;
                            } else {
                                touchOutside = false;
                                // The dirty rect restarts at the touch point for the new stroke.
                                dirtyRect.left = (int)x;
                                dirtyRect.top = (int)y;
                                dirtyRect.right = (int)x;
                                dirtyRect.bottom = (int)y;

                                beginStroke(x, y);

                                if (puppet != null) {
                                    PointF location = new PointF(1000.0f, 600.0f);
                                    location.x = x;
                                    location.y = y;
                                    puppet.drawingView2DrawingPuppetTouchIsDown(location);
                                }

                                // Only the area around the stroke so far is invalidated, not the
                                // whole view.
                                Rect r = computeDirtyRect((int)x, (int)y);
                                invalidate(r.left, r.top, r.right, r.bottom);
                            }
                            break;

                        // ACTION_POINTER_UP clears the margin flag and then falls through to the
                        // same finishing code as ACTION_UP.
                        case MotionEvent.ACTION_POINTER_UP:
                            touchOutside = false;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            if (getPointerId(event) != 0) {
                                break;
                            }

                            if (!touchOutside) {
                                // Each finished stroke pushes one undo entry wrapping the host,
                                // before the stroke is burned into the bitmap.
                                UndoManager.getInstance().push(new DrawingToolUndo(host));

                                finishStroke();

                                if (puppet != null) {
                                    puppet.drawingView2DrawingPuppetTouchIsUp();
                                }

                                Rect r = computeDirtyRect((int)x, (int)y);
                                invalidate(r.left, r.top, r.right, r.bottom);
                            }
                            break;
                        // A move that started in a margin begins a stroke once the finger crosses
                        // into the drawing area, using the reverse of the touch-down tests. Moves
                        // still inside the margin are neither drawn nor recorded.
                        case MotionEvent.ACTION_MOVE:

                            if (getPointerId(event) != 0) {
                                break;
                            }

                            if (touchOutside) {
                                if (x > (leftMargin + (getStrokeWidth()) / 2.0f)
                                    && y < getBottom() - (bottomMargin + (getStrokeWidth()) / 2.0f)) {

                                    touchOutside = false;

                                    dirtyRect.left = (int)x;
                                    dirtyRect.top = (int)y;
                                    dirtyRect.right = (int)x;
                                    dirtyRect.bottom = (int)y;

                                    beginStroke(x, y);

                                    if (puppet != null) {
                                        PointF location = new PointF(1000.0f, 600.0f);
                                        location.x = x;
                                        location.y = y;
                                        puppet.drawingView2DrawingPuppetTouchIsDown(location);
                                    }

                                    Rect r = computeDirtyRect((int)x, (int)y);
                                    invalidate(r.left, r.top, r.right, r.bottom);
                                }
                            } else {
                                // This takes the same monitor the thread already holds, which Java
                                // allows it to re-enter.
                                synchronized (lastPoints) {
                                    extendStroke(x, y);
                                    // Only move points reach lastPoints; down and up positions are
                                    // not added.
                                    lastPoints.add(new PointF(x, y));

                                    Rect r = computeDirtyRect((int)x, (int)y);
                                    invalidate(r.left, r.top, r.right, r.bottom);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return consumed;
    }

    /**
     * Returns true, meaning the event is dropped, while recording. The ACTION_UP that clears the
     * flag is dropped as well, and an ACTION_POINTER_UP does not clear it.
     */
    private boolean isTouchConsumed(int what) {
        boolean consumed = true;

        // While set, events are ignored until the final ACTION_UP.
        if (recording) {
            if (what == MotionEvent.ACTION_UP) {
                recording = false;
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    /**
     * Returns the id of the pointer this action refers to, or -1 if the lookup throws; callers
     * treat -1 as not the first pointer. For ACTION_MOVE the action index is 0, so it is the first
     * listed pointer's id.
     */
    private static int getPointerId(final MotionEvent event) {
        int id = -1;

        try {
            id = event.getPointerId(event.getActionIndex());
        } catch (Exception e) {
        }

        return id;
    }

    /**
     * Returns the box around the points of drawing strokes, padded by half the widest stroke plus
     * the halo and clamped to the bitmap; with no strokes the RectF is empty. The first point of
     * the first stroke seeds the box even when that stroke erased. Points spanning
     * (100,50)-(200,80) with maxStrokeWidth 10 and haloRadius 2 give padding 7 and
     * (93,43)-(207,87).
     */
    final RectF getBounds() {
        RectF curBounds = new RectF();

        if (!strokes.isEmpty()) {
            PointF max = new PointF();
            PointF min = new PointF();

            float newWidth = maxStrokeWidth / 2.0f + haloRadius;
            min.x = strokes.get(0).points.get(0).x;
            min.y = strokes.get(0).points.get(0).y;

            max.x = strokes.get(0).points.get(0).x;
            max.y = strokes.get(0).points.get(0).y;

            for (Stroke aStroke : strokes) {
                if (aStroke.lineType == LineType.eLineType_Drawing) {
                    for (PointF point : aStroke.points) {
                        min.x = min.x > point.x ? point.x : min.x;
                        min.y = min.y > point.y ? point.y : min.y;

                        max.x = max.x < point.x ? point.x : max.x;
                        max.y = max.y < point.y ? point.y : max.y;
                    }
                }
            }

            curBounds.left = min.x;
            curBounds.top = min.y;
            curBounds.right = max.x;
            curBounds.bottom = max.y;

            curBounds.left = curBounds.left - newWidth;
            curBounds.top = curBounds.top - newWidth;
            curBounds.right = curBounds.right + newWidth;
            curBounds.bottom = curBounds.bottom + newWidth;
            curBounds.left = curBounds.left < 0 ? 0 : curBounds.left;
            curBounds.top = curBounds.top < 0 ? 0 : curBounds.top;
            // When an edge reaches or passes the bitmap, it is clamped to the last pixel index.
            curBounds.right = curBounds.right >= bitmap.getWidth() ? bitmap.getWidth() - 1 : curBounds.right;
            curBounds.bottom = curBounds.bottom >= bitmap.getHeight() ? bitmap.getHeight() - 1 : curBounds.bottom;
        }

        return curBounds;
    }

    /**
     * Grows the stored rect to include (x,y), then returns a padded copy clamped to the bitmap;
     * the stored rect stays unpadded. Padding is stored in int fields, so each edge truncates
     * toward zero. For example, a single point (10,10) with width 8 and shadow 1.6 first moves
     * left and top to 7. Padding 5.6 then gives (int)1.4 = 1 and (int)15.6 = 15, so the result is
     * (1,1)-(15,15).
     */
    private Rect computeDirtyRect(final int x, final int y) {
        Rect result = new Rect();

        dirtyRect.left = dirtyRect.left > x ? x : dirtyRect.left;
        dirtyRect.top = dirtyRect.top > y ? y : dirtyRect.top;
        dirtyRect.right = dirtyRect.right >= x ? dirtyRect.right : x;
        dirtyRect.bottom = dirtyRect.bottom >= y ? dirtyRect.bottom : y;

        // Make sure we invalidate the area around the circular halo area around
        // the stroke, plus it's shadow.
        float extraAllowance = paint.getStrokeWidth() / 2.0f + shadowRadius;

        // Grow a single-point rect a little.
        if (dirtyRect.left == dirtyRect.right && dirtyRect.top == dirtyRect.bottom) {
            dirtyRect.left = dirtyRect.left - 3;
            dirtyRect.top = dirtyRect.top - 3;
        }

        result.left = dirtyRect.left;
        result.top = dirtyRect.top;
        result.right = dirtyRect.right;
        result.bottom = dirtyRect.bottom;

        // Now adjust the result by extra allowance
        result.left -= extraAllowance;
        result.top -= extraAllowance;
        result.right += extraAllowance;
        result.bottom += extraAllowance;

        // Make sure the result is within our canvas
        result.left = (result.left < 0) ? 0 : result.left;
        result.top = (result.top < 0) ? 0 : result.top;
        result.right = (result.right > bitmap.getWidth()) ? bitmap.getWidth() - 1 : result.right;
        result.bottom = (result.bottom > bitmap.getHeight()) ? bitmap.getHeight() - 1 : result.bottom;

        return result;
    }

    /**
     * Flushes the pending path so the bitmap is current, then copies the pixels inside getBounds;
     * the +1 includes the right and bottom edges. Bounds (93,43)-(207,87) give a 115x45 crop. When
     * the bounds are empty, it returns null and leaves origin untouched; otherwise origin gets the
     * crop's top-left corner.
     */
    final Bitmap getCroppedBitmap(final Point origin) {
        Bitmap ret = null;

        flushPath();

        RectF curBounds = getBounds();
        if (!curBounds.isEmpty()) {
            ret = Bitmap.createBitmap(bitmap, (int)curBounds.left, (int)curBounds.top,
                (int)(curBounds.right - curBounds.left) + 1, (int)(curBounds.bottom - curBounds.top) + 1);
            if (origin != null) {
                origin.x = (int)curBounds.left;
                origin.y = (int)curBounds.top;
            }
        }

        return ret;
    }

    private boolean isBoundsEmpty() {
        return getBounds().isEmpty();
    }

    /**
     * Clears the bitmap, drops the newest stroke and replays the rest, each with its own paint.
     * With no strokes it does nothing. Replay reuses the live path, last point and dirty rect,
     * leaving the path empty.
     */
    final void undo() {
        if (strokes.size() > 0) {
            canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

            strokes.remove(strokes.size() - 1);

            Paint tempPaint = new Paint(paint);

            // Redraw remaining strokes.
            for (Stroke aStroke : strokes) {
                redrawStroke(aStroke);
            }
            // redrawStroke leaves paint pointing at the last replayed stroke's own Paint object,
            // so the copy taken before replay is put back.
            paint = tempPaint;

            invalidate();
        }
    }

    /**
     * Relies on the stroke having at least one point, which the Stroke constructor guarantees.
     * Replay goes through the same threshold and flush logic as live input.
     */
    private void redrawStroke(final Stroke stroke) {
        PointF point = stroke.points.get(0);
        startPath(point.x, point.y);

        // The stroke's own Paint object is used, not a copy, so the caller has to restore the live
        // paint afterwards.
        paint = stroke.paint;

        // addPoint does not record points, so this loop does not grow the stroke's list.
        for (int i = 1; i < stroke.points.size(); ++i) {
            point = stroke.points.get(i);
            addPoint(point.x, point.y);
        }
        finishStroke();
    }

    /**
     * The shadow radius is a fifth of the stroke width, capped at 5, with no offset and in the
     * paint's own colour. Width 10 gives 2, and width 40 gives 5. setColor and setStrokeWidth both
     * call this, so colour and radius stay in step.
     */
    final void updateShadow() {
        shadowRadius = paint.getStrokeWidth() * 0.2f;
        shadowRadius = shadowRadius > 5.0f ? 5.0f : shadowRadius;

        paint.setShadowLayer(shadowRadius, 0.0f, 0.0f, getColor());
        haloRadius = haloRadius < shadowRadius ? shadowRadius : haloRadius;
    }

    /**
     * The list itself is returned, not a copy, and the lock is released on return. Iterating it
     * afterwards is not covered by this lock.
     */
    final ArrayList<PointF> getLastPointsList() {
        synchronized (lastPoints) {
            return lastPoints;
        }
    }

    /**
     * Forgets the recorded strokes but leaves the bitmap as it is. The pixels stay, but undo can
     * no longer rebuild or remove them.
     */
    public final void clearStrokes() {
        if (strokes != null && !strokes.isEmpty()) {
            strokes.clear();
        }
    }

    /**
     * Wipes the pixels and the live path but keeps the strokes. postInvalidate lets this be called
     * from a thread other than the UI thread.
     */
    final void clearCanvas() {
        if (canvas != null && path != null) {
            canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
            path.reset();
            postInvalidate();
        }
    }

    final void setPaintXfermode(final PorterDuffXfermode mode) {
        paint.setXfermode(mode);
    }

    /**
     * Affects the next stroke's line type and whether extendStroke and onDraw treat input as
     * erasing. The paint's transfer mode is not changed here; setPaintXfermode and startLine set
     * that.
     */
    public final void setMode(final DrawingMode mode) {
        drawingMode = mode;
    }

    public final DrawingMode getMode() {
        return drawingMode;
    }

    public final void setColor(final int color) {
        paint.setColor(color);
        updateShadow();
    }

    public final int getColor() {
        return paint.getColor();
    }

    /**
     * maxStrokeWidth only grows, so getBounds keeps padding by the widest width since
     * resetMargins, even after the width is reduced.
     */
    public final void setStrokeWidth(final float width) {
        paint.setStrokeWidth(width);
        updateShadow();

        maxStrokeWidth = maxStrokeWidth < width ? width : maxStrokeWidth;
    }

    public final float getStrokeWidth() {
        return paint.getStrokeWidth();
    }

    public final LineType getLineType() {
        return lineType;
    }

    public final void setInteractionEnabled(final boolean enabled) {
        interactionEnabled = enabled;
    }

    /**
     * Begins a stroke driven from code. It saves the current paint and mode, switches to a copy of
     * the paint with the given width and colour, clearing pixels for an erasing line type, and
     * opens a path and stroke at startPoint. replayPoints extends it, and restoreState finishes it
     * and brings back the saved state. Unlike beginStroke, it neither tells the host nor touches
     * the dirty rect.
     */
    public final void startLine(final PointF startPoint, final LineType incomingLineType, final int color,
        final float strokeWidth) {
        savedPaint = paint;
        savedMode = drawingMode;

        Paint strokePaint = new Paint(paint);
        strokePaint.setStrokeWidth(strokeWidth);

        if (incomingLineType == LineType.eLineType_Erasing) {
            strokePaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
            drawingMode = DrawingMode.eDrawingMode_Erasing;
        } else {
            drawingMode = DrawingMode.eDrawingMode_Drawing;
            strokePaint.setXfermode(null);
        }

        paint = strokePaint;

        // setColor runs after the swap, so the colour and shadow land on the stroke's paint rather
        // than the saved one.
        setColor(color);

        if (incomingLineType == LineType.eLineType_Erasing) {
            // We don't want shadow when we are in eraser mode.
            strokePaint.setShadowLayer(0.0f, 0.0f, 0.0f, getColor());
        }

        startPath(startPoint.x, startPoint.y);
        addStroke(startPoint.x, startPoint.y);

        sessionActive = true;
    }

    /**
     * Extends the startLine stroke with a batch of points, recording every one; a null list does
     * nothing. A drawing batch stays in the live path until restoreState flushes it. There is no
     * invalidate here.
     */
    public final void replayPoints(final ArrayList<PointF> points, LineType incomingLineType) {
        if (points == null) {
            return;
        }

        for (PointF aPoint : points) {
            addPoint(aPoint.x, aPoint.y);
            addPointToStroke(aPoint.x, aPoint.y);
        }
        // In erase mode the path is drawn straight into the bitmap.
        if (incomingLineType == LineType.eLineType_Erasing) {
            canvas.drawPath(path, paint);
        }
    }

    @Deprecated
    @SuppressWarnings("unused")
    private void replayPointsLegacy(final ArrayList<PointF> points) {
        if (points == null) {
            return;
        }
        for (PointF aPoint : points) {
            addPoint(aPoint.x, aPoint.y);
            addPointToStroke(aPoint.x, aPoint.y);
        }
    }

    /**
     * Ends a startLine session: finishStroke burns the path into the bitmap, or a dot if no point
     * passed the threshold. Then the saved paint and mode come back. Without an active session the
     * call does nothing.
     */
    public final void restoreState()
    {
        if (sessionActive){
            sessionActive = false;

            finishStroke();

            paint = savedPaint;
            drawingMode = savedMode;
        }
    }

    /**
     * The listener may be null; each place that calls it checks first.
     */
    public final void setItsCurrentDrawingPuppet(final DrawingPuppetListener otherPuppet) {
        puppet = otherPuppet;
    }

    /**
     * Draws the live path into the bitmap without resetting it. The path remains, and onDraw still
     * paints it on top unless erasing.
     */
    public final void commitPath() {
        canvas.drawPath(path, paint);
        postInvalidate();
    }

    /**
     * Lasts only until the next setColor or setStrokeWidth, which call updateShadow again.
     */
    public final void removeShadow() {
        paint.setShadowLayer(0.0f, 0.0f, 0.0f, getColor());
    }

    /**
     * Zeroes the padding getBounds adds. The next updateShadow or setStrokeWidth raises it again.
     */
    public final void resetMargins() {
        haloRadius = 0;
        maxStrokeWidth = 0;
    }

    /**
     * Frees the bitmap's pixels and drops every reference. Afterwards onDraw, onTouchEvent,
     * clearCanvas and clearStrokes return without work, because they check these fields.
     */
    public final void release() {
        if (strokes != null) {
            strokes.clear();
        }

        if (lastPoints != null) {
            lastPoints.clear();
        }
        canvas = null;
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        strokes = null;
        host = null;
        lastPoints = null;
        puppet = null;
        dirtyRect = null;
        context = null;
    }

    /**
     * If either value is negative, both margins stay unchanged.
     */
    public final void setMargins(final int leftMargin, final int bottomMargin) {
        if (leftMargin < 0 || bottomMargin < 0){
            return;
        }
        this.leftMargin = leftMargin;
        this.bottomMargin = bottomMargin;
    }
}
