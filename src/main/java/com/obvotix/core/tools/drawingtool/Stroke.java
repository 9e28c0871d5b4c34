/*
 * Holds one recorded stroke: its paint, its line type and its points. The constructor seeds the
 * points with the start point, and undo replay and getBounds both read that first entry.
 */
package com.obvotix.core.tools.drawingtool;

import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

public final class Stroke {
    public ArrayList<PointF> points = null;
    public Paint paint = null;
    public LineType lineType;

    Stroke(Paint paint, LineType lineType, PointF startPoint) {
        points = new ArrayList<PointF>();
        points.add(startPoint);
        this.paint = paint;
        this.lineType = lineType;
    }
}
