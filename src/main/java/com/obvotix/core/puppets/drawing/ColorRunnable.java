/*
 * Carries colour components already scaled to 0–1 and, when run, hands them to the native line
 * renderer; setColor builds it and either queues it or runs it directly.
 */
package com.obvotix.core.puppets.drawing;

import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;

final class ColorRunnable implements Runnable
{
		final LineDrawingView view;
		final float red;
		final float green;
		final float blue;
		final float alpha;
		
		ColorRunnable(
				final LineDrawingView view,
				final float red, 
				final float green, 
				final float blue, 
				final float alpha)
		{
				this.view = view;
				this.red = red;
				this.green = green;
				this.blue = blue;
				this.alpha = alpha;
		}
		
		@Override
		public final void run()
		{
				LineRendererNativeWrapper.setColor(this.red, this.green, this.blue, this.alpha);
		}
}
