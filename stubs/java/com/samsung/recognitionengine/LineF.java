/* Stand-in for the pen recognition engine's line segment. */
package com.samsung.recognitionengine;

public class LineF {
    private final PointF start, end;

    public LineF(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public PointF getStartPoint() { return start; }
    public PointF getEndPoint() { return end; }

    float length() { return start.distanceTo(end); }

    double angle() { return Math.atan2(end.getY() - start.getY(), end.getX() - start.getX()); }
}
