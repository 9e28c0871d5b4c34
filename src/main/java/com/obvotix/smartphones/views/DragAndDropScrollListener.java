package com.obvotix.smartphones.views;

import android.widget.AbsListView;

/**
 * Watches scrolling during a drag. A change in the first or end visible position calls
 * updateDragPosition. Reaching idle continues auto-scroll or finishes a pending cleanup.
 */
final class DragAndDropScrollListener implements AbsListView.OnScrollListener {
	final SpDragAndDropListView list;
	private int scrollState;
	private int firstVisibleItem;
	private int visibleItemCount;
	private int prevFirstVisibleItem;
	private int prevVisibleItemCount;
	
	DragAndDropScrollListener(SpDragAndDropListView list) {
		this.list = list;
		this.prevFirstVisibleItem = -1;
		this.prevVisibleItemCount = -1;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    this.firstVisibleItem = firstVisibleItem;
	    this.visibleItemCount = visibleItemCount;
    
	    // on the first call the current values serve as the previous ones
	    this.prevFirstVisibleItem = this.prevFirstVisibleItem == -1 ? this.firstVisibleItem : this.prevFirstVisibleItem;
	    this.prevVisibleItemCount = this.prevVisibleItemCount == -1 ? this.visibleItemCount : this.prevVisibleItemCount;
	    checkFirstVisibleChanged();
	    checkTotalChanged();
	    // The previous values are updated only after both checks, so each call compares against
	    // the one before.
	    this.prevFirstVisibleItem = this.firstVisibleItem;
	    this.prevVisibleItemCount = this.visibleItemCount;
    }
	
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	    this.scrollState = scrollState;
		// The raw scroll state is copied into animatingCount as it stands.
		this.list.animatingCount = scrollState;
	    
	    handleScrollIdle();
	}
	
	private void handleScrollIdle() {
	    // Does nothing until onScroll has reported at least one visible item. Every idle state
	    // with items refreshes the adapter.
	    if(visibleItemCount > 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	        if (this.list.dragging && this.list.autoScrolling) {
	            this.list.autoScroll();
	        }
	        else {
	            if(this.list.pendingCleanup){
	                this.list.stopDrag();
	            }
	        }
	        this.list.dragAdapter.notifyDataSetChanged();
	    }
	}
	/**
	 * Checks whether the first visible item changed while dragging.
	 */
	private void checkFirstVisibleChanged() {
	    if (this.firstVisibleItem != this.prevFirstVisibleItem) {
	    	if(this.list.dragging && this.list.draggedItemId != -1){
	        	this.list.updateDragPosition();
	        }
	    }
	}
	private void checkTotalChanged() {
	    // Compares the index just past the last visible row. Example: 5+4 and 6+3 both give 9 and
	    // count as unchanged here, but checkFirstVisibleChanged still fires. Both checks may call
	    // updateDragPosition in one onScroll.
	    if ((this.firstVisibleItem + this.visibleItemCount)
	            != (this.prevFirstVisibleItem + this.prevVisibleItemCount)) {
	        if(this.list.dragging && this.list.draggedItemId != -1){
	            this.list.updateDragPosition();
	        }                   
	    }
	}
}
