/*
 * Forwards each check change to the owner's switchListener. It casts the button to
 * CustomSwitchWidget, so it may only be attached to that widget.
 */
package com.obvotix.gui;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener{
		final PopupBase owner;

		CheckedChangeListener(PopupBase owner){
			this.owner = owner;
		}
		
		@Override
		public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
			// assume this is the switch
			owner.switchListener.onSwitchChanged((CustomSwitchWidget)button,isChecked);
		}
}
