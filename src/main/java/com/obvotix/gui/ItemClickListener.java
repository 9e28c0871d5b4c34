package com.obvotix.gui;

import android.view.View;

/**
 * Forwards a tap on item itemIndex to the popup's itemClickListener. When that listener is null, the
 * tap does nothing.
 */
final class ItemClickListener implements View.OnClickListener{
		final PopupBase owner;
		final int group;
		final int itemIndex;

		ItemClickListener(PopupBase popup, int group, int itemIndex){
			this.owner = popup;
			this.group = group;
			this.itemIndex = itemIndex;
			
		}
		
		@Override
		public final void onClick(View view) {
			if (owner.itemClickListener != null){
				PressType pressType = PressType.SHORT_PRESS;
				owner.itemClickListener.onValueChanged(owner, itemIndex);
				// While the popup is held open, the press inside it no longer counts as an outside touch,
				// so a later touch outside dismisses it again.
				if(owner.holdOpen){
					owner.outsideTouched = false;
				}

			}
		}
}
