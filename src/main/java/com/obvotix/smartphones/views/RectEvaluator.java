package com.obvotix.smartphones.views;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Animates Rect values by blending each edge linearly from the start rectangle to the end one.
 * Each call returns a new Rect.
 */
final class RectEvaluator implements TypeEvaluator {
	
	RectEvaluator() {
		
	}

	@Override
	public final Object evaluate(float fraction, Object startValue, Object endValue) {
		Rect startRect = (Rect)startValue;
		Rect endRect = (Rect)endValue;
		// Example: at fraction 0.5, left 0 and 100 gives 50, and top 10 and 20 gives 15.
		return new Rect(interpolate(startRect.left, endRect.left, fraction),
						interpolate(startRect.top, endRect.top, fraction),
						interpolate(startRect.right, endRect.right, fraction),
						interpolate(startRect.bottom, endRect.bottom, fraction));
	}
	
	/**
	 * Builds the same edge-by-edge blend as evaluate, from rectangles that are already typed.
	 */
	private static Rect interpolateRect(float fraction, Rect startRect, Rect endRect)
	{
		return new Rect(interpolate(startRect.left, endRect.left, fraction),
									interpolate(startRect.top, endRect.top, fraction),
									interpolate(startRect.right, endRect.right, fraction),
									interpolate(startRect.bottom, endRect.bottom, fraction));
	}
	
	private static int interpolate(int start, int end, float fraction) {
		// The cast truncates toward zero: start 0, end -3 and fraction 0.5 give -1.5, which
		// becomes -1.
		return (int)(start + fraction * (end - start));
	}
}
