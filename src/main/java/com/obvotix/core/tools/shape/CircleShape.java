/*
 * An oval filled by the superclass, with an optional outline drawn over the same bounds using the
 * stroke paint given at construction.
 */
package com.obvotix.core.tools.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.OvalShape;

public final class CircleShape extends OvalShape implements ShapeMarker {

    private Paint strokePaint = null;

    public CircleShape(Paint strokePaint) {
        this.strokePaint = strokePaint;
    }

    @Override
    protected final void onResize(float width, float height) {
        super.onResize(width, height);
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        super.draw(canvas, paint);
        if (strokePaint != null)
            canvas.drawOval(rect(), strokePaint);
    }
}
