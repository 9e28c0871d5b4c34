/*
 * Holds a point and line type for a programmatic move. When run, it calls moveWithType, which sets
 * eraser or pen, updates the tracked position and moves the native line.
 */
package com.obvotix.core.puppets.drawing;

import android.graphics.PointF;

final class LineMoveToRunnable implements Runnable
{
		final LineDrawingView view;
		final PointF point;
		final MCLineType type;
		
		LineMoveToRunnable(
				final LineDrawingView view,
				final PointF point, 
				final MCLineType type)
		{
				this.view = view;
				this.point = point;
				this.type = type;
		}
		
		@Override
		public final void run()
		{
				this.view.moveWithType(this.point, this.type);
		}
}
