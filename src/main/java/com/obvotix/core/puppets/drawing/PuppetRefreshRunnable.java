/*
 * Wraps a DrawingPuppet2 so that its refresh call can be queued as a Runnable.
 */
package com.obvotix.core.puppets.drawing;

final class PuppetRefreshRunnable implements Runnable
{
		final DrawingPuppet2 puppet;
		
		PuppetRefreshRunnable(
				final DrawingPuppet2 puppet)
		{
				this.puppet = puppet;
		}
		
		@Override
		public final void run()
		{
				this.puppet.refresh();
		}
}
