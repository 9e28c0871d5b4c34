/*
 * When run, makes the view's renderer draw one frame; queued by queueRendererRedraw.
 */
package com.obvotix.core.puppets.drawing;

final class RendererDrawRunnable implements Runnable
{
		final LineDrawingView view;
		
		RendererDrawRunnable(final LineDrawingView view)
		{
				this.view = view;
		}
		
		@Override
		public final void run()
		{
			this.view.getRenderer().onDrawFrame();
		}
}
