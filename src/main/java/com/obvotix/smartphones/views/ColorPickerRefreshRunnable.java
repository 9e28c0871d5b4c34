/*
 * Runs on the picker's handler after each rotation step: it redraws the picker and reports the
 * color at index size/2 (index 2 for five colors) to the picker's listener.
 */
package com.obvotix.smartphones.views;

final class ColorPickerRefreshRunnable implements Runnable {

	final ColorPickerRotateRunnable owner;

	ColorPickerRefreshRunnable(ColorPickerRotateRunnable owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.picker.invalidate();
		owner.picker.colorSelectedListener.onColorSelected(owner.picker.colors.get(owner.picker.colors.size()/2));
	}
}
