/*
 * Queued by setStrokeWidth; when run, it passes the width to the native renderer after the view's
 * own field has already changed.
 */
package com.obvotix.core.puppets.drawing;

import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;

final class LineWidthRunnable implements Runnable
{
		final LineDrawingView view;
		final float width;
		
		LineWidthRunnable(
				final LineDrawingView view,
				final float width)
		{
				this.view = view;
				this.width = width;
		}
		
		@Override
		public final void run()
		{
				LineRendererNativeWrapper.setLineWidth(this.width);
		}
}
