package com.obvotix.gui.executors;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Animates a Rect by moving each edge linearly from the start to the end value. A fraction of 0
 * gives the start and 1 gives the end.
 */
final class RectEvaluator implements android.animation.TypeEvaluator {
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        Rect startRect = (Rect)startValue;
        Rect endRect = (Rect)endValue;
        return new Rect(interpolate(startRect.left, endRect.left, fraction),
                interpolate(startRect.top, endRect.top, fraction),
                interpolate(startRect.right, endRect.right, fraction),
                interpolate(startRect.bottom, endRect.bottom, fraction));
    }
    private static Rect interpolateRect(float fraction, Rect startRect, Rect endRect) {
        return new Rect(interpolate(startRect.left, endRect.left, fraction),
                interpolate(startRect.top, endRect.top, fraction),
                interpolate(startRect.right, endRect.right, fraction),
                interpolate(startRect.bottom, endRect.bottom, fraction));
    }
    private static int interpolate(int start, int end, float fraction) {
        // Truncates toward zero: from 0 to 10 at fraction 0.55 gives 5.
        return (int) (start + (end - start) * fraction);
    }
}
