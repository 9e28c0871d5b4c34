/*
 * Replays a batch of points as moves of the current native line, after setting eraser or pen from
 * the LineType; queued by the view's point-batch methods.
 */
package com.obvotix.core.puppets.drawing;

import android.graphics.PointF;

import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;
import com.obvotix.core.tools.drawingtool.LineType;

import java.util.ArrayList;

final class LinePointsRunnable implements Runnable
{
		final LineDrawingView view;
		final LineType lineType;
		final ArrayList points;
		
		LinePointsRunnable(final LineDrawingView view, final LineType lineType, final ArrayList points)
		{
				this.view = view;
				this.lineType = lineType;
				this.points = points;
		}
		
		@Override
		public final void run()
		{
				LineRendererNativeWrapper.setDrawingType(this.lineType == LineType.eLineType_Erasing);
				
				for(final Object object: this.points)
				{
						// The list is raw, so each element is cast; a non-PointF element throws
						// ClassCastException.
						final PointF point = (PointF)object;
						
						// The tracked position follows the batch under the MIN_MOVE_DISTANCE rule,
						// while every point still reaches the renderer.
						this.view.updateTouchPoint(point.x, point.y);
						
						LineRendererNativeWrapper.lineMoved(point.x, point.y);
				}
		}
}
