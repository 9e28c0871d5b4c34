/*
 * Draws a right-pointing arrow fitted to the shape's size, with the head length taken from an
 * integer resource. Example with width 100, height 60 and head length 20: the shaft runs from x =
 * 0 to 80 between y = 19.8 and 40.2. The head rises to (80, 0), meets the tip at (100, 30) and
 * drops to (80, 60). The fill comes from the draw paint, and an outline is drawn with the stroke
 * paint when one was given. A static helper builds a separate upward arrow path.
 */
package com.obvotix.core.tools.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.shapes.Shape;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

public final class ArrowShape extends Shape {

    private Paint  strokePaint = null;
    private Path   path        = null;
    private float  initialWidth  = 0;
    private float  initialHeight = 0;

    public ArrowShape(Paint strokePaint) {
        if (strokePaint != null) {
            this.strokePaint = strokePaint;
            // Sets a round join on the caller's Paint object itself, so every other user of that
            // paint is affected too.
            this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        }
        path = new Path();
    }

    private void buildPath(float width, float height) {
        final float tailDimension;

        {		
            tailDimension = CoreServices.getInstance().getActivity().getResources().getInteger(R.integer.shapetool_arrow_shape_head_width);

        }
        // Records the first nonzero size only; while the size is still 0, each call records again.
        if (0.0f == initialWidth) {
            initialWidth = width;
        }

        if (0.0f == initialHeight) {
            initialHeight = height;
        }

        path.reset();
        path.moveTo(0.0f, 0.33f * height);
        path.rLineTo(width - tailDimension, 0.0f);
        path.rLineTo(0.0f, -0.33f * height);
        path.rLineTo(tailDimension, height / 2);
        path.rLineTo(-tailDimension, height / 2);
        path.rLineTo(0.0f, -0.33f * height);
        path.lineTo(0.0f, height - height * 0.33f);
        path.close();
    }

    /**
     * Builds an upward arrow in a scale-by-scale box whose top-left corner is (x, y), with the box
     * split into eighths. Example with scale 16 at (0, 0): the tip is at (8, 0), the head spans x
     * 2 to 14 at y 6, and the shaft spans x 6 to 10 down to y 16.
     */
    public static Path createArrowPath(float scale, int x, int y) {


        float kPartialWidth = scale / 8;

        Path p = new Path();
        p.moveTo(4 * kPartialWidth + x, 0 * kPartialWidth + y);
        p.lineTo(7 * kPartialWidth + x, 3 * kPartialWidth + y);
        p.lineTo(5 * kPartialWidth + x, 3 * kPartialWidth + y);
        p.lineTo(5 * kPartialWidth + x, 8 * kPartialWidth + y);
        p.lineTo(3 * kPartialWidth + x, 8 * kPartialWidth + y);
        p.lineTo(3 * kPartialWidth + x, 3 * kPartialWidth + y);
        p.lineTo(1 * kPartialWidth + x, 3 * kPartialWidth + y);
        p.close();
        return p;
    }

    /**
     * Rebuilds the same path as buildPath each time the shape is resized, so draw always uses the
     * current size.
     */
    @Override
    protected final void onResize(float width, float height) {
        final float tailDimension;
        tailDimension = CoreServices.getInstance().getActivity().getResources().getInteger(R.integer.shapetool_arrow_shape_head_width);

        if (0.0f == initialWidth) {
            initialWidth = width;
        }

        if (0.0f == initialHeight) {
            initialHeight = height;
        }

        path.reset();
        path.moveTo(0.0f, 0.33f * height);
        path.rLineTo(width - tailDimension, 0.0f);
        path.rLineTo(0.0f, -0.33f * height);
        path.rLineTo(tailDimension, height / 2);
        path.rLineTo(-tailDimension, height / 2);
        path.rLineTo(0.0f, -0.33f * height);
        path.lineTo(0.0f, height - height * 0.33f);
        path.close();
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        // The fill is drawn first and the outline on top, so the stroke stays visible over the
        // fill.
        canvas.drawPath(path, paint);
        if (strokePaint != null)
            canvas.drawPath(path, strokePaint);
    }
}
