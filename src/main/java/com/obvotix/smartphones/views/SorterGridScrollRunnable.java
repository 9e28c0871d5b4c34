package com.obvotix.smartphones.views;

/**
 * Drives the sorter grid's scrolling as a loop that reposts itself every 25 ms. During a drag it
 * scrolls when the finger nears an edge. Otherwise, once the finger is lifted, it applies fling
 * momentum that decays. It then clamps the offset and lays the children out again.
 */
final class SorterGridScrollRunnable implements Runnable {
	final SorterGridView gridView;

	SorterGridScrollRunnable(SorterGridView gridView) {
		this.gridView = gridView;
	}
	
	@Override
	public final void run() {
		if (this.gridView.dragIndex != -1) {
			// The edge band is three cell gaps deep: with cellGap 10, a touch within 30 px of the
			// top or bottom scrolls 20 px per tick.
			if ((this.gridView.touchY < this.gridView.cellGap * 3) && (this.gridView.scrollOffset > 0)) {
				this.gridView.scrollOffset -= 20;
			}
            else if (this.gridView.touchY > this.gridView.getBottom() - this.gridView.getTop() - this.gridView.cellGap * 3 && this.gridView.scrollOffset < this.gridView.getMaxScroll())
            {
            	this.gridView.scrollOffset += 20;
            }
		}
		else if ((this.gridView.lastDeltaY != 0.0F) && (!this.gridView.touching)) {
			this.gridView.scrollOffset = ((int)(this.gridView.scrollOffset + this.gridView.lastDeltaY));
			// Momentum decays by 10% per tick: a delta of 10 drops below 0.25 after about 35 ticks
			// and is then zeroed.
			this.gridView.lastDeltaY = ((float)(this.gridView.lastDeltaY * 0.9D));
			if (Math.abs(this.gridView.lastDeltaY) < 0.25D) {
				this.gridView.lastDeltaY = 0.0F;
			}
		}
		this.gridView.clampScroll();
		// Calling onLayout directly repositions the children for the new offset without waiting
		// for a layout pass.
		this.gridView.onLayout(true, this.gridView.getLeft(), this.gridView.getTop(), this.gridView.getRight(), this.gridView.getBottom());
		
		// It reposts unconditionally, so it keeps ticking every 25 ms for as long as it stays
		// queued.
		this.gridView.handler.postDelayed(this, 25L);
		
	}

}
