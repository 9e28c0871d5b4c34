package com.obvotix.smartphones.views;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Updates the drop target on the next frame. It removes itself at once, so each registration runs
 * only once, and it always returns true so the frame still draws.
 */
final class DragAndDropPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final SpDragAndDropListView list;
	final ViewTreeObserver observer;
	
	DragAndDropPreDrawListener(SpDragAndDropListView list, ViewTreeObserver observer) {
		this.list = list;
		this.observer = observer;
	}
	
	@Override
	public final boolean onPreDraw() {
	    this.observer.removeOnPreDrawListener(this);
        if(!this.list.isDragEnabled()){
            // In non-delete mode any valid pending position counts, unless targetsDirty says the
            // targets are still being recomputed.
            if((this.list.pendingItemId != -1) && !this.list.targetsDirty){ 
                this.list.updateDragPosition();
                this.list.invalidate();
                View pendingTarget = this.list.findViewForId(this.list.pendingItemId);
                if (pendingTarget != null) {              
                     if (this.list.overlayHost != null){
                        // The old host's overlay is cleared before the new one is set, so at most
                        // one row is highlighted at a time.
                        this.list.setDisableOverlay(this.list.overlayHost);
                     }
                     // Hovering over the dragged item's own slot shows no overlay, but it still
                     // becomes the host.
                     if( this.list.pendingItemId != this.list.draggedItemId){
                         this.list.setEnableOverlay(pendingTarget);
                     }
                     // This host is what DragAndDropAnimatorListener clears when the drop
                     // finishes.
                     this.list.overlayHost = pendingTarget;
                 }
            }
        }
        else {
            // In delete mode only row 0 (the delete target) or the dragged item's own slot updates
            // the target. This pass does not invalidate the list.
            if(( (this.list.pendingItemId == 0) || (this.list.pendingItemId == this.list.draggedItemId) ) && !this.list.targetsDirty){
                this.list.updateDragPosition();
                View pendingTarget = this.list.findViewForId(this.list.pendingItemId);
                if (pendingTarget != null) {      
                     if (this.list.overlayHost != null){
                        this.list.setDisableOverlay(this.list.overlayHost);
                     }
                     if( this.list.pendingItemId != this.list.draggedItemId){
                         this.list.setEnableOverlay(pendingTarget);
                     }
                     this.list.overlayHost = pendingTarget;
                 }
            }
        }
	    return true;
	}
}
