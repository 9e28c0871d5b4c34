/*
 * Starts a programmatically driven line in the native renderer when run. beginLineWithType queues
 * it with the line's ARGB colour, eraser flag, width and start point.
 */
package com.obvotix.core.puppets.drawing;

import android.graphics.PointF;

import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;

final class LineBeginRunnable implements Runnable
{
		final LineDrawingView view;
		final int color;
		final boolean erasing;
		final float width;
		final PointF point;
		
		LineBeginRunnable(
				final LineDrawingView view,
				final int color, 
				final boolean erasing,
				final float width,
				final PointF point)
		{
				this.view = view;
				this.color = color;
				this.erasing = erasing;
				this.width = width;
				this.point = point;
		}
		
		@Override
		public final void run()
		{
			// Writes colour and width back into the view's fields around the renderer setup, then
			// starts the line at the point; the colour is unpacked from ARGB as in setColor.
			this.view.color = this.color;
				
			LineRendererNativeWrapper.setColor(
					(this.color >> 16 & 0xff) / 255.0f,
					(this.color >> 8 & 0xff) / 255.0f,
					(this.color & 0xff) / 255.0f,
					(this.color >>> 24) / 255.0f);
			
			LineRendererNativeWrapper.setDrawingProperties(this.erasing, this.width);
			
			this.view.strokeWidth = this.width;
				
			LineRendererNativeWrapper.lineStarted(this.point.x, this.point.y);
		}
}
