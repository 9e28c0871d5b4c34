/*
 * Snaps a horizontally scrolled view to the nearest page boundary in the chosen direction, where a
 * page is swipeThreshold pixels wide and the threshold must not be zero.
 */
package com.obvotix.smartphones.views;

final class BasicColorSnapRunnable implements Runnable {
	final SpBasicColorScrollView view;
	final int direction;
	
	
	BasicColorSnapRunnable(SpBasicColorScrollView spBasicColorScrollView, int direction)
	{
		this.view = spBasicColorScrollView;
		this.direction = direction;
	}

	@Override
	public final void run() {
		// Example: scrollX 250 and swipeThreshold 100 give page 2 and offset 50. A direction above
		// zero then scrolls by 50 to reach 300, and any other direction scrolls by -50 back to
		// 200.
		int previousPage = this.view.getScrollX() / this.view.swipeThreshold;
		int offset = this.view.getScrollX() - previousPage * this.view.swipeThreshold;
		// An offset of 0 means the view already rests on a boundary, so it does not scroll.
		if ((offset != 0) && (offset != this.view.swipeThreshold))
		{
			if (direction > 0)
				this.view.smoothScrollBy(this.view.swipeThreshold - offset, 0);
			else
				this.view.smoothScrollBy(-(this.view.swipeThreshold - (this.view.swipeThreshold - offset)), 0);
		}
	}

}
