/* Stand-in for the pen recognition engine's recognised shape: the points recognised as one shape. */
package com.samsung.recognitionengine;

public class ShapeInfo {
    private final PointFVector points;

    public ShapeInfo(PointFVector points) {
        this.points = points;
    }

    public PointFVector getRecognizedPoints() {
        return points;
    }

    /** The shape's outline as one run of count points spaced evenly along it. */
    public VectorPointFVectors generatePoints(int count) {
        float total = 0;
        for (int i = 1; i < points.size(); i++)
            total += points.get(i - 1).distanceTo(points.get(i));
        PointFVector run = new PointFVector();
        int segment = 1;
        float walked = 0;
        for (int k = 0; k < count && points.size() > 0; k++) {
            float target = count == 1 ? 0 : total * k / (count - 1);
            while (segment < points.size() - 1 && walked + points.get(segment - 1).distanceTo(points.get(segment)) < target)
                walked += points.get(segment - 1).distanceTo(points.get(segment++));
            if (points.size() == 1) {
                run.add(points.get(0));
                continue;
            }
            PointF a = points.get(segment - 1), b = points.get(segment);
            float length = a.distanceTo(b), t = length == 0 ? 0 : Math.min(1, (target - walked) / length);
            run.add(new PointF(a.getX() + (b.getX() - a.getX()) * t, a.getY() + (b.getY() - a.getY()) * t));
        }
        VectorPointFVectors runs = new VectorPointFVectors();
        runs.add(run);
        return runs;
    }
}
