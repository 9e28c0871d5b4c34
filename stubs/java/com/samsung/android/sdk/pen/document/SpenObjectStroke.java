/* Stand-in for the pen SDK's stroke: points with pressure, time, orientation and tilt, and its pen style. */
package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;

public class SpenObjectStroke extends SpenObjectBase {
    private PointF[] points = new PointF[0];
    private float[] pressures = new float[0], orientations = new float[0], tilts = new float[0];
    private int[] timeStamps = new int[0];
    private int toolType, color;
    private float penSize;
    private String penName;
    private boolean curveEnabled;

    public void setPoints(PointF[] points, float[] pressures, int[] timeStamps) {
        this.points = points;
        this.pressures = pressures;
        this.timeStamps = timeStamps;
        this.orientations = new float[points.length];
        this.tilts = new float[points.length];
    }

    public PointF[] getPoints() { return points; }
    public float[] getPressures() { return pressures; }
    public int[] getTimeStamps() { return timeStamps; }
    public float[] getOrientations() { return orientations; }
    public float[] getTilts() { return tilts; }
    public void setToolType(int toolType) { this.toolType = toolType; }
    public void setCurveEnabled(boolean curveEnabled) { this.curveEnabled = curveEnabled; }
    public boolean isCurveEnabled() { return curveEnabled; }
    public void setColor(int color) { this.color = color; }
    public void setPenSize(float penSize) { this.penSize = penSize; }
    public void setPenName(String penName) { this.penName = penName; }
}
