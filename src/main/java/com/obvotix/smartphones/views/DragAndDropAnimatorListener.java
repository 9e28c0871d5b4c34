package com.obvotix.smartphones.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.obvotix.smartphones.adapters.ProjectAdapter;

/**
 * Locks the drag-and-drop list while a drop animation plays, then applies the drop result and
 * unwinds the drag state. In non-delete mode a drop moves the item. In delete mode, a drop on row
 * 0 deletes the dragged item.
 */
final class DragAndDropAnimatorListener extends AnimatorListenerAdapter {
	final SpDragAndDropListView list;
	
	DragAndDropAnimatorListener(SpDragAndDropListView list) {
		this.list = list;
	}
	
	@Override
	public final void onAnimationStart(Animator a) {
		// Disabling the list keeps touches from starting a new drag while the animation runs.
		this.list.setEnabled(false);
	}
	
	@Override
	public final void onAnimationEnd(Animator a) {
		ProjectAdapter adapter = (ProjectAdapter)this.list.getAdapter();
		// move the dragged item to the pending position
		if(!this.list.isDragEnabled()){
			if((this.list.pendingItemId != this.list.draggedItemId) && (this.list.pendingItemId != -1)){
				
				// The ids are used as positions, so both must be below the adapter count. Example:
				// count 5, pending 2 and dragged 4 calls moveItem(2, 4), but pending 5 skips the
				// move.
				if(adapter.getCount() > this.list.pendingItemId && adapter.getCount() > this.list.draggedItemId){		
					adapter.moveItem((int)this.list.pendingItemId, (int)this.list.draggedItemId);
				}
			}
		}
		// dropped on the first item: delete the dragged item
		else if(this.list.isDragEnabled()){
			if((this.list.pendingItemId != this.list.draggedItemId) && (this.list.pendingItemId != -1)){
				if((this.list.pendingItemId== 0)){
					adapter.deleteItemAndRefresh((int)this.list.draggedItemId);
				}
			}
		}
		
		// The cleanup runs after either branch and in this order: it clears the overlay on the
		// last host, then stops the drag, then resumes auto-scroll, and re-enabling the list comes
		// last.
		adapter.clearSelection();
		this.list.invalidate();
		this.list.setDisableOverlay(this.list.overlayHost);
		this.list.stopDrag();
		this.list.autoScroll();
		this.list.setEnabled(true);
	}
}
