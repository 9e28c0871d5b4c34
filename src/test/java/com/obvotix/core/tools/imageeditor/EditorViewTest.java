package com.obvotix.core.tools.imageeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The image editor (B11): rotate, crop and lasso with undo, and the matrix and bitmap it returns. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class EditorViewTest {
    private EditorView editor;
    private float[] fitted;

    @Before public void showImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditorView(activity);
        activity.setContentView(editor, new ViewGroup.LayoutParams(200, 100));
        editor.measure(200, 100);
        editor.layout(0, 0, 200, 100);
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        editor.setImage(image);
        draw();
        fitted = values(editor.getResultMatrix());
    }

    private void draw() {
        editor.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
    }

    private static float[] values(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        editor.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The image is centred in the view: a 40x20 image in 200x100 sits at (80, 40). */
    @Test public void rotateTurnsTheImageAndUndoTakesBackOnlyTheLastTurn() {
        assertEquals(80f, fitted[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, fitted[Matrix.MTRANS_Y], 0.01f);

        editor.rotateImage();
        draw();
        float[] once = values(editor.getResultMatrix());
        assertEquals(90f, (float) Math.toDegrees(Math.atan2(once[Matrix.MSKEW_Y], once[Matrix.MSCALE_X])), 0.01f);

        editor.rotateImage();
        draw();
        editor.undo();
        assertArrayEquals(once, values(editor.getResultMatrix()), 0.01f);

        editor.undo();
        assertArrayEquals(fitted, values(editor.getResultMatrix()), 0.01f);
    }

    /** Starts a rectangle selection and drags it over the middle of the image, from (90, 45) to (110, 55). */
    private void selectTheMiddleRectangle() {
        editor.startRectSelection();
        touch(MotionEvent.ACTION_DOWN, 90, 45);
        touch(MotionEvent.ACTION_MOVE, 110, 55);
        touch(MotionEvent.ACTION_UP, 110, 55);
    }

    /** A rectangle drawn over the middle of the image crops the result to it; undo gives the whole image back. */
    @Test public void cropKeepsTheSelectedRectangleAndUndoRestoresTheImage() {
        selectTheMiddleRectangle();
        editor.finishRectSelection();

        Bitmap cropped = editor.getResultBitmap();
        assertEquals(20, cropped.getWidth());
        assertEquals(10, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(5, 5));

        editor.undo();
        Bitmap whole = editor.getResultBitmap();
        assertEquals(40, whole.getWidth());
        assertEquals(20, whole.getHeight());
    }

    /** A rectangle taken back with undo before it was applied is gone: a crop started after it keeps the whole image. */
    @Test public void rectangleUndoneBeforeTheCropIsNotReused() {
        selectTheMiddleRectangle();
        editor.undo();

        editor.startRectSelection();
        editor.finishRectSelection();
        Bitmap whole = editor.getResultBitmap();
        assertEquals(40, whole.getWidth());
        assertEquals(20, whole.getHeight());
    }

    /** A lasso keeps what it encloses; a lasso that misses the image changes nothing and leaves no undo step. */
    @Test public void lassoCutsOutItsShapeAndAMissIsNotAnUndoStep() {
        editor.startLassoSelection();
        touch(MotionEvent.ACTION_DOWN, 85, 42);
        touch(MotionEvent.ACTION_MOVE, 115, 42);
        touch(MotionEvent.ACTION_MOVE, 115, 58);
        touch(MotionEvent.ACTION_MOVE, 85, 58);
        touch(MotionEvent.ACTION_UP, 85, 58);
        editor.finishLassoSelection();
        Bitmap cut = editor.getResultBitmap();
        assertEquals(30, cut.getWidth());
        assertEquals(16, cut.getHeight());

        editor.startLassoSelection();
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_MOVE, 20, 5);
        touch(MotionEvent.ACTION_MOVE, 20, 20);
        touch(MotionEvent.ACTION_UP, 5, 20);
        editor.finishLassoSelection();
        assertEquals(cut.getWidth(), editor.getResultBitmap().getWidth());

        editor.undo();
        assertEquals(40, editor.getResultBitmap().getWidth());
    }
}
