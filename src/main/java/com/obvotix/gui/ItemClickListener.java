package com.obvotix.gui;

import android.view.View;

/**
 * Forwards a tap on an item to the popup's itemClickListener as the item's view id. When that
 * listener is null, the tap does nothing.
 */
final class ItemClickListener implements View.OnClickListener{
		final PopupBase owner;
		final int itemIndex;
		final int viewId;

		ItemClickListener(PopupBase popup, int itemIndex, int viewId){
			this.owner = popup;
			this.itemIndex = itemIndex;
			this.viewId = viewId;
			
		}
		
		@Override
		public final void onClick(View view) {
			if (owner.itemClickListener != null){
				owner.itemClickListener.onValueChanged(owner, viewId);
				// While the popup is held open, the press inside it no longer counts as an outside touch,
				// so a later touch outside dismisses it again.
				if(owner.holdOpen){
					owner.outsideTouched = false;
				}

			}
		}
}
