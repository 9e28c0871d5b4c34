/* Stand-in for the pen recognition engine's point. */
package com.samsung.recognitionengine;

public class PointF {
    private final float x, y;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }

    float distanceTo(PointF other) {
        return (float) Math.hypot(other.x - x, other.y - y);
    }
}
