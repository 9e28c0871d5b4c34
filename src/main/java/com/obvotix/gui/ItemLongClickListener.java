package com.obvotix.gui;

import android.view.View;

/**
 * Long-press counterpart of ItemClickListener. Like the click path, it calls itemClickListener
 * only when itemClickListener is set.
 */
final class ItemLongClickListener implements View.OnLongClickListener {
		final PopupBase owner;
		final int group;
		final int itemIndex;

		ItemLongClickListener(PopupBase popup, int group, int itemIndex){
			this.owner = popup;
			this.group = group;
			this.itemIndex = itemIndex;
		}
	
		@Override
		public final boolean onLongClick(View view) {
			PressType pressType = PressType.LONG_PRESS;
			if(owner.itemClickListener != null) owner.itemClickListener.onValueChanged(owner, itemIndex);
			if(owner.holdOpen){
				owner.outsideTouched = false;
			}

			// Consumed, so no further events
			return true;
		}
}
