package com.obvotix.smartphones.adapters;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch asks to confirm deleting this folder and switches the row to folder touch listeners.
 * Returning false leaves the event for the view's own handling.
 */
final class DeleteFolderTouchListener implements View.OnTouchListener {

	final ProjectAdapter owner;
	final int position;
	final ItemViewHolder holder;

	DeleteFolderTouchListener(ProjectAdapter owner, int position, ItemViewHolder holder) {
		this.owner = owner;
		this.position = position;
		this.holder = holder;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		owner.deleteFolderConfirm(position);
		owner.attachFolderTouchListeners(holder);

		return false;
	}
	
} // END CLASS DeleteFolderTouchListener
