/*
 * Puts the grid into edit mode on a long press and refreshes it so the delete icons appear.
 */
package com.obvotix.core.gallery;

import android.view.View;

final class ThumbnailLongClickListener implements View.OnLongClickListener{
	final ProjectGridAdapter owner;
	
	ThumbnailLongClickListener(final ProjectGridAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public final boolean onLongClick(final View v) {
		owner.selectionState = VisibilityState.stVisible;
		owner.editMode = true;
		
		owner.notifyDataSetChanged();
		
		// Returning true consumes the long press, so no click follows when the finger lifts.
		return true;
	}
}
