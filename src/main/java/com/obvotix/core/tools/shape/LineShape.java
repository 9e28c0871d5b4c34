/*
 * A rounded rectangle with a corner radius of 5, filled by the superclass and outlined with the
 * optional stroke paint. The static helper builds a thin slanted four-sided path. Example with
 * scale 8 at (0, 0): its corners are (5, 0), (7, 1), (3, 8) and (1, 7).
 */
package com.obvotix.core.tools.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;

public final class LineShape extends RoundRectShape implements ShapeMarker {

    private Paint strokePaint  = null;
    /**
     * Matches the outer radii passed to the superclass, so the outline follows the fill's corners.
     */
    private final float cornerRadius;

    public LineShape(Paint strokePaint) {
        super(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null);
        this.strokePaint = strokePaint;
        cornerRadius = 5;
    }

    private LineShape(float[] outerRadii, RectF inset, float[] innerRadii) {
        super(outerRadii, inset, innerRadii);
        // Builds an instance with corner radius 0 and no stroke paint, so no outline is drawn.
        cornerRadius = 0;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
        if (strokePaint != null)
            canvas.drawRoundRect(rect(), cornerRadius, cornerRadius, strokePaint);
    }

    public static Path createKitePath(float scale, int x, int y) {
        float kPartialWidth = scale / 8;

        Path p = new Path();
        p.moveTo(5 * kPartialWidth + x, 0 * kPartialWidth + y);
        p.lineTo(7 * kPartialWidth + x, 1 * kPartialWidth + y);
        p.lineTo(3 * kPartialWidth + x, 8 * kPartialWidth + y);
        p.lineTo(1 * kPartialWidth + x, 7 * kPartialWidth + y);
        p.close();
        return p;
    }
}
