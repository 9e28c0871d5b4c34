/*
 * Relays each color the wheel reports to the owner's wheelColorListener, which must be set before
 * colors arrive.
 */
package com.obvotix.gui;

final class ColorForwarder implements OnColorChangedListener {
		final PopupBase owner;
		final ColorWheelView wheel;

		ColorForwarder(PopupBase owner, ColorWheelView wheel){
			this.owner = owner;
			this.wheel = wheel;
		}
		@Override
		public final void onColorChanged(Integer color) {
			owner.wheelColorListener.onValue(color);
		}
}
