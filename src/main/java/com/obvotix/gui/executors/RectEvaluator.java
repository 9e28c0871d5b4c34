package com.obvotix.gui.executors;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Animates a Rect by moving each edge linearly from the start to the end value. f 0 gives the
 * start and f 1 gives the end.
 */
final class RectEvaluator implements android.animation.TypeEvaluator {
    public final Object evaluate(float f, Object obj, Object obj1) {
        Rect rect1 = (Rect)obj;
        Rect rect = (Rect)obj1;
        return new Rect(interpolate(rect1.left, rect.left, f),
                interpolate(rect1.top, rect.top, f),
                interpolate(rect1.right, rect.right, f),
                interpolate(rect1.bottom, rect.bottom, f));
    }
    private static Rect interpolateRect(float f, Rect rect, Rect rect1) {
        return new Rect(interpolate(rect.left, rect1.left, f),
                interpolate(rect.top, rect1.top, f),
                interpolate(rect.right, rect1.right, f),
                interpolate(rect.bottom, rect1.bottom, f));
    }
    private static int interpolate(int i, int j, float f) {
        // Truncates toward zero: from 0 to 10 at f 0.55 gives 5.
        return (int) (i + (j - i) * f);
    }
}
