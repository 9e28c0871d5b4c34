/*
 * Starts a touch line in the native renderer when run. It applies the eraser flag and the view's
 * current stroke width, re-applies the colour of currentLine at once, then begins at the saved
 * point.
 */
package com.obvotix.core.puppets.drawing;

import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;

final class LineStartRunnable implements Runnable
{
		final LineDrawingView view;
		final boolean erasing;
		final float x, y;
		
		LineStartRunnable(
				final LineDrawingView view,
				final boolean erasing,
				final float x,
				final float y)
		{
				this.view = view;
				this.erasing = erasing;
				this.x = x;
				this.y = y;
		}
		
		@Override
		public final void run()
		{
			LineRendererNativeWrapper.setDrawingProperties(
						this.erasing,
						this.view.strokeWidth);
			
			// The colour step is skipped when no touch line exists yet.
			if(this.view.currentLine != null)
			{
				this.view.setColor(this.view.currentLine.color, false);
			}
			
			LineRendererNativeWrapper.lineStarted(this.x, this.y);
		}
}
