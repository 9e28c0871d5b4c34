/* Stand-in for the pen recognition engine's touch point. */
package com.samsung.recognitionengine;

public class TouchPoint {
    PointF point;
    float pressure, orientation, tilt;
    int timestamp;

    public void setPoint(PointF point) { this.point = point; }
    public void setPressure(float pressure) { this.pressure = pressure; }
    public void setOrientation(float orientation) { this.orientation = orientation; }
    public void setTilt(float tilt) { this.tilt = tilt; }
    public void setTimestamp(int timestamp) { this.timestamp = timestamp; }
}
