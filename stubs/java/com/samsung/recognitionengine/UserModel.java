/*
 * Stand-in for the pen recognition engine's user model: the reference signatures, written as
 * text, one line a stroke ("x,y,t;x,y,t;..."), a blank line after each signature.
 */
package com.samsung.recognitionengine;

import java.util.ArrayList;
import java.util.List;

public class UserModel {
    final List<Signature> signatures = new ArrayList<Signature>();

    public long getSignaturesNumber() {
        return signatures.size();
    }

    public boolean isValid() {
        return !signatures.isEmpty();
    }

    public boolean writeModel(UserModelStringWriter writer) {
        for (Signature signature : signatures) {
            for (Stroke stroke : signature.items) {
                for (TouchPoint p : stroke.items)
                    writer.text.append(p.point.getX()).append(',').append(p.point.getY()).append(',').append(p.timestamp).append(';');
                writer.text.append('\n');
            }
            writer.text.append('\n');
        }
        return isValid();
    }

    public static UserModel readModel(UserModelStringReader reader) {
        UserModel model = new UserModel();
        Signature signature = new Signature();
        for (String line : reader.text.split("\n", -1)) {
            if (line.isEmpty()) {
                if (signature.size() > 0)
                    model.signatures.add(signature);
                signature = new Signature();
                continue;
            }
            Stroke stroke = new Stroke();
            for (String point : line.split(";")) {
                String[] v = point.split(",");
                TouchPoint p = new TouchPoint();
                p.setPoint(new PointF(Float.parseFloat(v[0]), Float.parseFloat(v[1])));
                p.setTimestamp(Integer.parseInt(v[2]));
                stroke.add(p);
            }
            signature.add(stroke);
        }
        return model;
    }

    /** The signature's points, resampled to a fixed count and scaled into a unit box. */
    static float[] shape(Signature signature) {
        List<PointF> all = new ArrayList<PointF>();
        for (Stroke stroke : signature.items)
            for (TouchPoint p : stroke.items)
                all.add(p.point);
        final int n = 32;
        float[] out = new float[2 * n];
        if (all.isEmpty())
            return out;
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (PointF p : all) {
            minX = Math.min(minX, p.getX()); maxX = Math.max(maxX, p.getX());
            minY = Math.min(minY, p.getY()); maxY = Math.max(maxY, p.getY());
        }
        float scale = Math.max(Math.max(maxX - minX, maxY - minY), 1e-6f);
        for (int i = 0; i < n; i++) {
            PointF p = all.get(i * (all.size() - 1) / (n - 1));
            out[2 * i] = (p.getX() - minX) / scale;
            out[2 * i + 1] = (p.getY() - minY) / scale;
        }
        return out;
    }

    static float distance(Signature a, Signature b) {
        float[] x = shape(a), y = shape(b);
        float sum = 0;
        for (int i = 0; i < x.length; i += 2)
            sum += Math.hypot(x[i] - y[i], x[i + 1] - y[i + 1]);
        return sum / (x.length / 2);
    }
}
