package com.obvotix.smartphones.adapters;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch selects this row and switches it to folder touch listeners. Returning false leaves the
 * event for the view's own handling.
 */
final class ItemTouchListener2 implements View.OnTouchListener {

	final ProjectAdapter outer;
	final int position;
	final ItemViewHolder page;

	ItemTouchListener2(ProjectAdapter outerProjectAdapter, int pos, ItemViewHolder vh) {
		outer = outerProjectAdapter;
		position = pos;
		page = vh;
	}
	
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		outer.deleteFolderConfirm(position);
		outer.attachFolderTouchListeners(page);

		return false;
	}
	
} // END CLASS ItemTouchListener2
