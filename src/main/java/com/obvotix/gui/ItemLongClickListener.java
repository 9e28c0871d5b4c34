package com.obvotix.gui;

import android.view.View;

/**
 * Long-press counterpart of ItemClickListener. Like the click path, it calls itemClickListener
 * only when itemClickListener is set.
 */
final class ItemLongClickListener implements View.OnLongClickListener {
		final PopupBase owner;
		final int itemIndex;
		final int viewId;

		ItemLongClickListener(PopupBase popup, int itemIndex, int viewId){
			this.owner = popup;
			this.itemIndex = itemIndex;
			this.viewId = viewId;
		}
	
		@Override
		public final boolean onLongClick(View view) {
			if(owner.itemClickListener != null) owner.itemClickListener.onValueChanged(owner, viewId);
			if(owner.holdOpen){
				owner.outsideTouched = false;
			}

			// Consumed, so no further events
			return true;
		}
}
