package com.obvotix.smartphones.views;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

/**
 * Animates a Rect by interpolating each edge linearly. Both values must be Rects, and each frame
 * returns a new Rect. interpolateRect is a static form of the same calculation.
 */
final class RectEvaluator implements TypeEvaluator {
	
	RectEvaluator() {
		
	}

	@Override
	public final Object evaluate(float paramFloat, Object paramObject1, Object paramObject2) {
		Rect localRect1 = (Rect)paramObject1;
		Rect localRect2 = (Rect)paramObject2;
		return new Rect(interpolate(localRect1.left, localRect2.left, paramFloat),
						interpolate(localRect1.top, localRect2.top, paramFloat),
						interpolate(localRect1.right, localRect2.right, paramFloat),
						interpolate(localRect1.bottom, localRect2.bottom, paramFloat));
	}
	
	private static Rect interpolateRect(float paramFloat, Rect paramRect1, Rect paramRect2)
	{
		return new Rect(interpolate(paramRect1.left, paramRect2.left, paramFloat),
									interpolate(paramRect1.top, paramRect2.top, paramFloat),
									interpolate(paramRect1.right, paramRect2.right, paramFloat),
									interpolate(paramRect1.bottom, paramRect2.bottom, paramFloat));
	}
	
	private static int interpolate(int start, int end, float fraction) {
		// The cast truncates toward zero. Example: 10 to 20 at fraction 0.55 gives 15.5, stored as
		// 15.
		return (int)(start + fraction * (end - start));
	}
}
