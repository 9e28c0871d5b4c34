/*
 * Holds one touch position and, when run, passes it to the native renderer as the next point of
 * the current line; one is queued for each move event.
 */
package com.obvotix.core.puppets.drawing;

import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;

final class LineMoveRunnable implements Runnable
{
		final LineDrawingView view;
		final float x, y;
		
		LineMoveRunnable(
				final LineDrawingView view,
				final float x,
				final float y)
		{
				this.view = view;
				this.x = x;
				this.y = y;
		}
		
		@Override
		public final void run()
		{
			LineRendererNativeWrapper.lineMoved(this.x, this.y);
		}
}
