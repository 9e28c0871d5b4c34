/*
 * A PopupWindow whose dismiss runs the owner's callback, when one is set, before the window's
 * normal dismissal.
 */
package com.obvotix.gui;

import android.content.Context;
import android.widget.PopupWindow;

public final class DismissablePopup extends PopupWindow {

		final PopupBase owner;
		public DismissablePopup(PopupBase owner,Context context){
			super(context);
			this.owner = owner;
		}
		@Override
		public final void dismiss() {
			if(owner.callback != null){
				owner.callback.run();
			}
			dismissInternal();
		}
		private void dismissInternal(){
			super.dismiss();
		}
	}
