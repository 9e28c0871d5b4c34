package com.obvotix.smartphones.views;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvotix.core.storage.apps.AppMap;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.adapters.ProjectAdapter;

/**
 * Tries to start a drag on the row under the stored down point. It runs only when that row's
 * options pager shows page 0, and the rules depend on the list's drag mode.
 */
final class DragAndDropDropRunnable implements Runnable {
	final SpDragAndDropListView list;
	
	DragAndDropDropRunnable(SpDragAndDropListView list) {
		this.list = list;
	}
	
	@Override
	public final void run() {
		ProjectAdapter dragAdapter = (ProjectAdapter)list.getAdapter();
        int position = list.pointToPosition(this.list.downX, this.list.downY);
        // The index is relative to the first visible row: with first visible 3 and position 5,
        // adjustedIndex is 2.
        int adjustedIndex = position - this.list.getFirstVisiblePosition();
        this.list.touchOffset = this.list.downY;
        if (position != -1 && adjustedIndex != -1){
            View v = this.list.findViewForId(position);
            if(((ViewPager)v.findViewById(R.id.viewPagerOptions)).getCurrentItem() == 0){
                String name = dragAdapter.getItemName(position);
                // Non-delete mode refuses rows whose name AppMap marks as protected.
                if(!AppMap.isProtected(name) && !this.list.isDragEnabled()){
                    dragAdapter.setSelectedPosition(position);
                    this.list.startDrag(adjustedIndex, position);
                }
                else if (this.list.isDragEnabled() && adjustedIndex != 0){
                    dragAdapter.setSelectedPosition(position);
                    this.list.startDrag(adjustedIndex, position);
                }
            }
            // This refresh runs whenever a row was hit, even if no drag started.
            dragAdapter.notifyDataSetChanged();
        }
	}
}
