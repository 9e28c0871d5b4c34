/*
 * Queued by applyPendingMode; when run, it ends the line at the view's last saved position.
 */
package com.obvotix.core.puppets.drawing;

final class LineCompleteRunnable implements Runnable
{
		final LineDrawingView view;
		
		LineCompleteRunnable(final LineDrawingView view)
		{
				this.view = view;
		}
		
		@Override
		public final void run()
		{
				view.notifyLineEnded();
		}
}
