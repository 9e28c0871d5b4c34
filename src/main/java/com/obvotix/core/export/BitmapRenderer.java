/*
 * Draws a view into a new ARGB_8888 bitmap, at its own size or scaled to a requested size, by
 * setting a matrix on a canvas and calling the view's draw.
 */
package com.obvotix.core.export;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

import com.obvotix.core.utility.Preconditions;

//Base class for bitmap capture and scaling operations
public abstract class BitmapRenderer {
    public Bitmap renderScaled(View view, float pWidth, float pHeight) {
        Bitmap b = null;

        Preconditions.assertMainThread();

        if (view != null && pWidth > 0 && pHeight > 0) {

            // X and Y are scaled separately, so the aspect ratio is not kept: an 800x600 view
            // scales by 1.28 on both axes at 1024x768, but by 1.28 and about 1.71 at 1024x1024.
            float scaleX = pWidth / view.getWidth(); // Rescale for the new frame size
            float scaleY = pHeight / view.getHeight(); // Rescale for the new frame size
            Matrix m = new Matrix();
            m.setScale(scaleX, scaleY);

            int widthAsInt = (int) pWidth;
            int heightAsInt = (int) pHeight;

            // Any exception is swallowed and null returned; for example, a width of 0.5 passes the
            // check but truncates to 0, and createBitmap throws.
            try {
                b = drawInto(view, Bitmap.createBitmap(widthAsInt, heightAsInt, Bitmap.Config.ARGB_8888), m);
            }
            catch (Exception ex) {
                /* NO-OP */
            }
        }
        return b;
    }

    public static Bitmap renderView(View view) {
        Bitmap b = null;
        Preconditions.assertMainThread();

        if (view != null) {
            try {
                b = drawInto(view, Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888), new Matrix());
            }
            catch (Exception ex) {
                /* NO-OP */
            }
        }
        return b;
    }

    private static Bitmap drawInto(View view, Bitmap b, Matrix matrix) {
        Canvas c = new Canvas(b);

        c.setMatrix(matrix);
        view.draw(c);
        return b;
    }
}
