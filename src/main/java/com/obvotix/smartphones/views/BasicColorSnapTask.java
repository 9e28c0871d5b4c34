/*
 * Performs the same page snap on the scroll view: it scrolls forward to the next multiple of
 * swipeThreshold when direction is above zero and back to the previous one otherwise.
 */
package com.obvotix.smartphones.views;

final class BasicColorSnapTask implements Runnable {
	final SpBasicColorScrollView view;
	final int direction;
	
	
	BasicColorSnapTask(SpBasicColorScrollView spBasicColorScrollView, int direction)
	{
		this.view = spBasicColorScrollView;
		this.direction = direction;
	}

	@Override
	public final void run() {
		int previousPage = this.view.getScrollX() / this.view.swipeThreshold;
		int offset = this.view.getScrollX() - previousPage * this.view.swipeThreshold;
		
		// Example: scrollX 130 and threshold 100 give offset 30. It scrolls by 70 forward or by
		// -30 backward, and does nothing when the offset is 0.
		if ((offset != 0) && (offset != this.view.swipeThreshold)) 
			if (direction > 0)
				this.view.smoothScrollBy(view.swipeThreshold - offset, 0);
		    else
		    	this.view.smoothScrollBy(-(view.swipeThreshold - (view.swipeThreshold - offset)), 0);	
	}
}
