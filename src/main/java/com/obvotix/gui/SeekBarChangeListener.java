package com.obvotix.gui;

import android.widget.SeekBar;

/**
 * Relays every seek bar callback unchanged to the owner's seekBarListener. That listener must be
 * non-null whenever the bar reports.
 */
final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{
		final PopupBase owner;
		SeekBarChangeListener(PopupBase owner){
			this.owner = owner;
		}

		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			owner.seekBarListener.onProgressChanged(seekBar, progress, fromUser);
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar) {
			owner.seekBarListener.onStartTrackingTouch(seekBar);
		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar) {
			owner.seekBarListener.onStopTrackingTouch(seekBar);
		}
}
