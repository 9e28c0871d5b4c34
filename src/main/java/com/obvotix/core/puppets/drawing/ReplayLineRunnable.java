/*
 * Queued to replay one stored StrokePath; when run, it calls drawLine, which needs the path to
 * hold at least one point.
 */
package com.obvotix.core.puppets.drawing;

final class ReplayLineRunnable implements Runnable
{
		final LineDrawingView view;
		final StrokePath lineData;
		
		ReplayLineRunnable(
				final LineDrawingView view,
				final StrokePath lineData)
		{
				this.view = view;
				this.lineData = lineData;
		}
		
		@Override
		public final void run()
		{
				this.view.drawLine(this.lineData);
		}
}
