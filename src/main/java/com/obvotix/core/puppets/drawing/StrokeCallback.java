/*
 * Hooks for a line's start, updates and end, a point-mapping step used on replay, and a finish
 * notice.
 */
package com.obvotix.core.puppets.drawing;

import android.graphics.PointF;

public interface StrokeCallback {
	void onLineStarted(final StrokePath line);

	void onLineUpdated(final StrokePath line);

	void onLineEnded(final StrokePath line);

	PointF mapPoint(final PointF point);

	void onFinished();
}
