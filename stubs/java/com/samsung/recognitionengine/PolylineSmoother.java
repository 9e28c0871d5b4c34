/* Stand-in for the pen recognition engine's polyline smoother: straightens a hand-drawn polyline. */
package com.samsung.recognitionengine;

public class PolylineSmoother {
    /**
     * Joins the points into lines: steps shorter than minDistance are skipped, a step that turns
     * less than maxAngle from the line it follows extends that line, and lines shorter than
     * smallLineCoef times the longest are dropped.
     */
    public static LinesFVector linearize(PointFVector points, float maxAngle, float minDistance, float smallLineCoef) {
        LinesFVector lines = new LinesFVector();
        if (points.size() == 0)
            return lines;
        PointF last = points.get(0);
        for (int i = 1; i < points.size(); i++) {
            PointF next = points.get(i);
            if (last.distanceTo(next) < minDistance)
                continue;
            LineF step = new LineF(last, next);
            int n = (int) lines.size();
            if (n > 0 && Math.abs(turn(lines.get(n - 1).angle(), step.angle())) < maxAngle)
                lines.set(n - 1, new LineF(lines.get(n - 1).getStartPoint(), next));
            else
                lines.add(step);
            last = next;
        }
        float longest = 0;
        for (LineF line : lines.items)
            longest = Math.max(longest, line.length());
        LinesFVector kept = new LinesFVector();
        for (LineF line : lines.items)
            if (line.length() >= smallLineCoef * longest)
                kept.add(line);
        return kept;
    }

    private static double turn(double from, double to) {
        double d = to - from;
        while (d > Math.PI) d -= 2 * Math.PI;
        while (d < -Math.PI) d += 2 * Math.PI;
        return d;
    }

    /** The polyline as one smooth shape. */
    public ShapeInfoVector smoothPolyline(PointFVector points) {
        ShapeInfoVector shapes = new ShapeInfoVector();
        if (points.size() > 1)
            shapes.add(new ShapeInfo(points));
        return shapes;
    }
}
