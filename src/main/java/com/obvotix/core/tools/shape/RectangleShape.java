/*
 * A rounded rectangle with corner radius 5 on every corner, filled by the superclass. When a
 * stroke paint was given, it is outlined with the same radius so the outline follows the fill's
 * corners.
 */
package com.obvotix.core.tools.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;

public final class RectangleShape extends RoundRectShape implements ShapeMarker {

    private Paint strokePaint  = null;
    private final float cornerRadius;

    public RectangleShape(Paint strokePaint) {
        super(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null);
        this.strokePaint = strokePaint;
        cornerRadius = 5;
    }

    private RectangleShape(float[] outerRadii, RectF inset, float[] innerRadii) {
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
}
