package com.obvotix.core.tools.imageeditor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.tools.imageeditor.geometry.PathRenderer;
import com.obvotix.core.tools.imageeditor.geometry.PolygonShape;
import com.obvotix.core.tools.imageeditor.geometry.SelectionBox;
import com.obvotix.core.tools.imageeditor.geometry.TouchTransform;
import com.obvotix.explaineverything.R;

import java.util.Stack;

@SuppressWarnings("unused")
public class EditorView extends View {

    private static final float THIN_STROKE_WIDTH = 3;
    private static final float THICK_STROKE_WIDTH = 7;

    // input
    private Bitmap sourceBitmap;
    private Matrix imageMatrix;
    private float[] sourceCorners;
    private float[] transformedCorners;
    private PolygonShape cornerPoints;

    // paint objects
    private Paint imagePaint;
    private Paint overlayPaint;
    private Paint dashedPaint;
    private Paint whiteStrokePaint;
    private Paint handlePaint;
    private Paint thickStrokePaint;
    private Paint eraserPaint;
    private Paint cutPaint;

    // tools
    private PathRenderer lassoSelector;
    private SelectionBox rectSelector;
    private TouchTransform transformHandler;

    // state variables
    private int pointerCount;
    private boolean touchInside;
    private boolean rectMode;
    private boolean selectionStarting;
    private boolean bodyDragging;
    private boolean cornerDragging;
    private boolean lassoMode;
    private boolean needsFit = true;
    private boolean needsGestureInit = false;
    boolean matrixChanged = false;

    // result
    private Bitmap maskBitmap;
    private Canvas maskCanvas;

    // history
    private Stack<Object> history;

    // CONSTRUCTORS

    public EditorView(Context context) {
        super(context);
        initPaints();
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    // SETUP

    // public method to load image into view for editing
    public void setImage(Bitmap image) {
        this.sourceBitmap = image;
        cornerPoints = new PolygonShape();
        imageMatrix = new Matrix();

        // initialize with default corner points (default bounds = image size)
        sourceCorners = new float[]{
                0, 0,
                sourceBitmap.getWidth(), 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                0, sourceBitmap.getHeight()
        };

        // buffer for the corners mapped to screen coordinates
        transformedCorners = new float[sourceCorners.length];

        // bounds using the original image scale
        cornerPoints.setPointsFromArray(sourceCorners);

        // setup bitmap for drawing mask / selection info on top of image
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);

        invalidate();
    }

    private void initPaints() {
        // setup default colours of painting objects

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint.setColor(getContext().getResources().getColor(R.color.black_50));

        dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setColor(getContext().getResources().getColor(R.color.black));
        dashedPaint.setStrokeWidth(THIN_STROKE_WIDTH);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        whiteStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whiteStrokePaint.setStyle(Paint.Style.STROKE);
        whiteStrokePaint.setColor(getContext().getResources().getColor(R.color.white));
        whiteStrokePaint.setStrokeWidth(THIN_STROKE_WIDTH);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(getContext().getResources().getColor(R.color.grey));

        thickStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thickStrokePaint.setStyle(Paint.Style.STROKE);
        thickStrokePaint.setColor(getContext().getResources().getColor(R.color.white));
        thickStrokePaint.setStrokeWidth(THICK_STROKE_WIDTH);

        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT keeps the destination only where the drawn source is transparent, so opaque mask
        // pixels remove the image.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        eraserPaint.setColor(0xff000000);

        cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        cutPaint.setColor(0xffffffff);

        history = new Stack<>();

        lassoSelector = new PathRenderer(dashedPaint, whiteStrokePaint);
        rectSelector = new SelectionBox();
        transformHandler = new TouchTransform();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        // fit and position image on screen
        // only needed once
        if (sourceBitmap != null && needsFit) {

            Rect screenBounds = new Rect();
            getLocalVisibleRect(screenBounds);

            // figure out whether to fit to width or height
            float scale = 1;
            // Images larger than the view shrink to fit. Images under a fifth of the view in
            // either dimension grow to a fifth. Example: view 1000x800 with bitmap 2000x1000 gives
            // min(0.5, 0.8)=0.5, then translate (500-500, 400-250) = (0, 150). A 100x100 bitmap
            // gives min(2, 1.6)=1.6, drawn at 160x160.
            if (sourceBitmap.getWidth() > screenBounds.width() || sourceBitmap.getHeight() > screenBounds.height()) {
                float xScale = screenBounds.width() / (float)sourceBitmap.getWidth();
                float yScale = screenBounds.height() / (float)sourceBitmap.getHeight();
                scale = xScale < yScale ? xScale : yScale;
                imageMatrix.postScale(scale, scale);
            }
            else if (sourceBitmap.getWidth() < screenBounds.width() / 5 || sourceBitmap.getHeight() < screenBounds.height() / 5) {
                float xScale = ((float)screenBounds.width() / 5) / (float)sourceBitmap.getWidth();
                float yScale = ((float)screenBounds.height() / 5) / (float)sourceBitmap.getHeight();
                scale = xScale < yScale ? xScale : yScale;
                imageMatrix.postScale(scale, scale);
            }

            // then center image on screen
            float xTranslation = screenBounds.centerX() - (sourceBitmap.getWidth() * scale) / 2;
            float yTranslation = screenBounds.centerY() - (sourceBitmap.getHeight() * scale) / 2;
            imageMatrix.postTranslate(xTranslation, yTranslation);

            history.push(new Matrix(imageMatrix));

            needsFit = false;
        }

        // bitmap is not null
        if (sourceBitmap != null) {

            // draw the image and the mask into a separate layer
            int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), new Paint(),
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.MATRIX_SAVE_FLAG
                            | Canvas.CLIP_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
            );

            canvas.drawBitmap(sourceBitmap, imageMatrix, imagePaint);

            // DST_OUT erases the image where the mask is opaque
            canvas.drawBitmap(maskBitmap, imageMatrix, eraserPaint);
            canvas.restoreToCount(sc);

            // update points in bounds with the image corners mapped to screen coordinates
            imageMatrix.mapPoints(transformedCorners, sourceCorners);
            // cornerPoints stays in screen coordinates for the last drawn matrix. Hit tests and
            // rotateImage read it, so they reflect the state at the previous draw.
            cornerPoints.setPointsFromArray(transformedCorners);
        }

        // paint handles if selection rectangle is active
        if (rectMode) {

            rectSelector.drawBounds(canvas, whiteStrokePaint, dashedPaint, overlayPaint);

            // draw drag handles only while the selection is not being drawn, dragged or resized
            if (!selectionStarting && !bodyDragging & !cornerDragging) {
                rectSelector.drawHandles(canvas, thickStrokePaint, handlePaint);
            }
        }

        if (lassoMode) {
            lassoSelector.draw(canvas);
        }

        canvas.restore();
    }

    // scales the image to fit the view and centers it
    private void fitImageToView() {
        // fit and position image on screen

        Rect screenBounds = new Rect();
        getLocalVisibleRect(screenBounds);

        // figure out whether to fit to width or height
        float scale = 1;
        if (sourceBitmap.getWidth() > screenBounds.width() || sourceBitmap.getHeight() > screenBounds.height()) {
            float xScale = screenBounds.width() / (float)sourceBitmap.getWidth();
            float yScale = screenBounds.height() / (float)sourceBitmap.getHeight();
            scale = xScale < yScale ? xScale : yScale;
            imageMatrix.postScale(scale, scale);
        }
        else if (sourceBitmap.getWidth() < screenBounds.width() / 5 || sourceBitmap.getHeight() < screenBounds.height() / 5) {
            float xScale = ((float)screenBounds.width() / 5) / (float)sourceBitmap.getWidth();
            float yScale = ((float)screenBounds.height() / 5) / (float)sourceBitmap.getHeight();
            scale = xScale < yScale ? xScale : yScale;
            imageMatrix.postScale(scale, scale);
        }

        // still need to center image on screen
        float xTranslation = screenBounds.centerX() - (sourceBitmap.getWidth() * scale) / 2;
        float yTranslation = screenBounds.centerY() - (sourceBitmap.getHeight() * scale) / 2;
        imageMatrix.postTranslate(xTranslation, yTranslation);

        history.push(new Matrix(imageMatrix));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public  boolean onTouchEvent(MotionEvent event) {
        // only allow image to be manipulated if one is loaded
        if (sourceBitmap != null) {
            // handle all types of touch input
            switch (event.getActionMasked()) {

                // one finger down
                case MotionEvent.ACTION_DOWN:

                    // ensure pointerCount is reset
                    pointerCount = 0;

                    if (rectMode) {

                        // the first time let's update with the latest
                        rectSelector.setMaxY(event.getY());
                        rectSelector.setMaxX(event.getX());

                        if (!cornerDragging) {
                            cornerDragging = rectSelector.hitTestHandles();
                        }

                        // bounds box highlight / move
                        if (!selectionStarting && !cornerDragging && rectSelector.containsPoint(event.getX(), event.getY())) {
                            bodyDragging = true;
                            rectSelector.saveDragOffset();
                        }
                        else {
                            bodyDragging = false;
                        }
                    }

                    // lasso tool
                    else if (lassoMode) {
                        lassoSelector.moveTo(event.getX(), event.getY());
                    }

                    // note: must fall through

                // additional finger down
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerCount += 1;
                    // Setting needsGestureInit makes the next move re-anchor transformHandler on
                    // the current pointers. Without it, the image would jump when a finger is
                    // added.
                    if (pointerCount <= 2 && pointerCount > 0) {
                        needsGestureInit = true;
                    }

                    // selecting point: check that it is inside drawable area
                    if (pointerCount > 0) {
                        touchInside = isTouchInside(event);
                    }

                    break;

                // move
                case MotionEvent.ACTION_MOVE:

                    if (needsGestureInit) {
                        transformHandler.begin(event, imageMatrix, pointerCount == 2);
                        needsGestureInit = false;
                    }

                    float x0 = event.getX(0);
                    float y0 = event.getY(0);

                    // -1 marks "no second pointer". The >= 0 check below rejects it.
                    float x1 = -1;
                    float y1 = -1;

                    if (pointerCount == 2) {
                        x1 = event.getX(1);
                        y1 = event.getY(1);
                    }

                    if (rectMode) {

                        // is user drawing a selection rectangle?
                        if (selectionStarting) {
                            rectSelector.setBoundsClamped(x0, y0);
                        }
                        // has user selected the box itself? (for dragging)
                        else if (bodyDragging) {
                            rectSelector.dragTo(x0, y0);
                        }
                        // or a specific drag handle?
                        else if (cornerDragging) {
                            rectSelector.resizeByHandle(x0, y0);
                        }

                        this.invalidate();
                    }

                    // lasso tool
                    else if (lassoMode) {
                        lassoSelector.lineTo(event.getX(), event.getY());
                        this.invalidate();
                    }

                    // main image
                    else {

                        // only transform image if first touch was "inside" image
                        // limit pointers to max of two (non selection)
                        // - for now ignore all other pointers
                        if (touchInside && pointerCount <= 2) {

                            // ignore touch if off screen
                            if (x0 >= 0 && y0 >= 0) {
                                if (pointerCount == 2 && x1 >= 0 && y1 >= 0) {
                                    // handle two pointer transformation (translate, rotate, scale)
                                    transformHandler.mapTwoPoints(imageMatrix, new float[]{x0, y0, x1, y1});
                                    matrixChanged = true;
                                }
                                else if (pointerCount == 1) {
                                    // handle one pointer transformation (translate)
                                    transformHandler.mapSinglePoint(imageMatrix, new float[]{x0, y0});
                                    matrixChanged = true;
                                }
                                this.invalidate();
                            }
                        }
                    }

                    break;

                // up
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:

                    pointerCount = event.getActionMasked() == MotionEvent.ACTION_CANCEL ? 0 : pointerCount - 1;

                    // After a finger lifts, the remaining pointer re-anchors the gesture on the
                    // next move.
                    if (pointerCount <= 2) {
                        needsGestureInit = true;
                    }

                    // once all fingers are up, keep a copy of the new matrix for undo
                    if (matrixChanged && pointerCount == 0) {
                        history.push(new Matrix(imageMatrix));
                        matrixChanged = false;
                    }

                    // all the pointers have been removed
                    if (pointerCount == 0) {
                        touchInside = false;
                    } else {
                        touchInside = isTouchInside(event);
                    }

                    // confirm selection rect
                    if (selectionStarting || bodyDragging || cornerDragging) {

                        selectionStarting = false;
                        bodyDragging = false;
                        cornerDragging = false;

                        // update the points with the latest changes
                        rectSelector.updateHandles();

                        // update view
                        this.invalidate();
                    }

                    break;
            }
        }

        // Every event is consumed, even with no image loaded, so touches never pass to views
        // beneath.
        return true;
    }

    /**
     * One pointer must be inside the on-screen image polygon. With two or more, the first two must
     * both be inside.
     */
    private boolean isTouchInside(MotionEvent event) {
        return ((pointerCount == 1 && cornerPoints.containsXY((event.getX()), (event.getY())))
                || (pointerCount > 1
                    && cornerPoints.containsXY((event.getX(0)), (event.getY(0)))
                    && cornerPoints.containsXY((event.getX(1)), (event.getY(1)))));
    }

    // start drawing a selection rectangle
    public final void startRectSelection() {
        rectMode = true;
        selectionStarting = true;
    }

    // finish rect selection
    public final void finishRectSelection() {
        applyRectSelection(false);
    }

    /**
     * When drawIfVisible reports false, no undo entry is pushed for this selection. The bounds are
     * reset afterwards either way.
     */
    private void applyRectSelection(boolean ignoreUndo) {

        // close selector
        rectMode = false;

        // draw mask as well?
        if (!rectSelector.getBounds().isEmpty()) {

            if (!rectSelector.drawIfVisible(maskCanvas, maskBitmap, imageMatrix, eraserPaint)) {
                ignoreUndo = true;
            }

        }

        // get bounds of unmasked image and use these to reset source rect
        int[] bounds = computeContentBounds();
        // sourceCorners is rebuilt in bitmap coordinates from the visible content bounds,
        // clockwise from top-left. Once the whole image is masked, these become all -1.
        sourceCorners = new float[]{
                bounds[0], bounds[2],
                bounds[1], bounds[2],
                bounds[1], bounds[3],
                bounds[0], bounds[3]
        };

        this.invalidate();

        // keep a copy for undo
        if (!ignoreUndo) {
            history.push(new RectF(rectSelector.getBounds()));
        }

        rectSelector.resetBounds();
    }

    public final void startLassoSelection() {

        // start a new lasso
        lassoMode = true;

    }

    public final void finishLassoSelection() {
        applyLassoSelection(false);
    }

    private void applyLassoSelection(boolean ignoreUndo) {
        lassoMode = false;

        // draw mask as well?
        if (!lassoSelector.getPath().isEmpty()) {

            if (!lassoSelector.drawIfVisible(maskCanvas, maskBitmap, imageMatrix, eraserPaint)) {
                ignoreUndo = true;
            }

        }

        // get bounds of unmasked image and use these to reset source rect
        int[] bounds = computeContentBounds();
        sourceCorners = new float[]{
                bounds[0], bounds[2],
                bounds[1], bounds[2],
                bounds[1], bounds[3],
                bounds[0], bounds[3]
        };

        this.invalidate();

        // keep a copy for undo
        if (!ignoreUndo) {
            history.push(new Path(lassoSelector.getPath()));
        }

        lassoSelector.resetPath();
    }

    /**
     * Rotates 90 degrees about the midpoint of corners 0 and 2, which are opposite corners of the
     * drawn image. The result is pushed for undo.
     */
    public final void rotateImage() {
        float[] bounds = cornerPoints.toFloatArray();

        float minX = bounds[0] < bounds[4] ? bounds[0] : bounds[4];
        float maxX = bounds[0] > bounds[4] ? bounds[0] : bounds[4];
        float minY = bounds[1] < bounds[5] ? bounds[1] : bounds[5];
        float maxY = bounds[1] > bounds[5] ? bounds[1] : bounds[5];

        float centerX = minX + (maxX - minX) / 2;
        float centerY = minY + (maxY - minY) / 2;

        // rotate around the mid point of opposite corners
        imageMatrix.postRotate(90, centerX, centerY);

        // keep a copy of the new matrix for undo
        history.push(new Matrix(imageMatrix));

        this.invalidate();
    }

    /**
     * Undo rebuilds state from scratch. setImage clears the mask and resets the matrix to
     * identity, then every remaining entry is replayed in push order. Order matters: each Path or
     * RectF is applied with whatever Matrix was replayed before it.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    public final void undo() {

        // if a rect / selection is being drawn, undo that and nothing else
        if (rectMode) {
            rectMode = false;
            selectionStarting = false;
            rectSelector.resetBounds();
            this.invalidate();
        }
        // if a lasso is being drawn, undo that and nothing else
        else if (lassoMode) {
            lassoMode = false;
            lassoSelector.resetPath();
            this.invalidate();
        }
        else {
            // undo last change
            if (history.size() > 1) {
                history.pop();
            }

            setImage(sourceBitmap);

            // replay the remaining history
            for (Object action : history) {
                if (action instanceof Matrix) {
                    imageMatrix.set((Matrix) action);
                    this.invalidate();
                }
                else if (action instanceof Path) {
                    lassoSelector.setPath((Path) action);
                    // Replay passes ignoreUndo=true so applying a stored selection does not push
                    // it onto the history being iterated.
                    applyLassoSelection(true);
                }
                else if (action instanceof RectF) {
                    rectSelector.setBounds((RectF) action);
                    applyRectSelection(true);
                }
            }
        }
    }

    public Bitmap getResultBitmap() {
        Bitmap resultBitmap;
        Canvas resultCanvas;
        Matrix targetMatrix;

        int[] bounds = computeContentBounds();

        // create an empty bitmap the size of the content, or of the mask if there is none
        if (bounds[1] - bounds[0] > 0 && bounds[3] - bounds[2] > 0) {
            resultBitmap = Bitmap.createBitmap(bounds[1] - bounds[0] + 1, bounds[3] - bounds[2] + 1, Bitmap.Config.ARGB_8888);
        }
        else {
            resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }

        resultCanvas = new Canvas(resultBitmap);

        // translate by the top left corner of the content bounds for crop
        targetMatrix = new Matrix();
        // Shifts the bitmap so the top-left of the visible content lands at (0,0). Example:
        // content starting at column 40, row 25 is drawn at (-40, -25).
        targetMatrix.postTranslate(-bounds[0], -bounds[2]);

        // draw image and mask
        int sc = resultCanvas.saveLayer(0, 0, resultCanvas.getWidth(), resultCanvas.getHeight(), new Paint(),
                Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.MATRIX_SAVE_FLAG
                        | Canvas.CLIP_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
        );

        resultCanvas.drawBitmap(sourceBitmap, targetMatrix, imagePaint);
        resultCanvas.drawBitmap(maskBitmap, targetMatrix, eraserPaint);
        resultCanvas.restoreToCount(sc);

        // return the bitmap to be handled by external methods
        return resultBitmap;
    }

    /**
     * Returns the live matrix, so later gestures and undo change the object the caller holds.
     */
    public Matrix getResultMatrix() {
        return imageMatrix;
    }

    /**
     * Scans every mask pixel and returns {min column, max column, min row, max row} of the pixels
     * with value 0, the ones the mask leaves visible. If no pixel is 0, all four stay -1. A
     * 4000x3000 mask needs a 12,000,000-int buffer (48 MB) for this scan.
     */
    @SuppressWarnings("ConstantConditions")
    private int[] computeContentBounds() {

        // this method finds the bounds of the pixels the mask leaves visible
        // - returns {min column, max column, min row, max row}

        int leftX = -1;
        int topX = -1;
        int rightX = -1;
        int bottomY = -1;

        // first create an array of pixels so it is efficient to analyze
        int[] imageData = new int[maskBitmap.getHeight() * maskBitmap.getWidth()];
        maskBitmap.getPixels(imageData, 0, maskBitmap.getWidth(), 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());

        int currentX = 0;
        int currentY = 0;

        // step through each pixel and record outermost edges of image
        for (int pixel : imageData) {

            // move to the next row / go back to left edge
            if (currentX == maskBitmap.getWidth()) {
                currentY += 1;
                currentX = 0;
            }

            // Only a fully transparent mask pixel (all channels 0) counts as content. Partly
            // erased, anti-aliased edge pixels are treated as removed.
            if (pixel == 0x00) {

                if (leftX == -1 || currentX < leftX) {
                    leftX = currentX;
                }

                // topX holds the largest column and rightX the largest row, while bottomY holds
                // the smallest row. The returned array reorders them into column, column, row,
                // row.
                if (topX == -1 || currentX > topX) {
                    topX = currentX;
                }

                if (bottomY == -1 || currentY < bottomY) {
                    bottomY = currentY;
                }

                if (rightX == -1 || currentY > rightX) {
                    rightX = currentY;
                }
            }

            // move to next pixel
            currentX++;
        }

        return new int[]{leftX, topX, bottomY, rightX};
    }
}
