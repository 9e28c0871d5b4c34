/*
 * Returns false for every touch, so events are never consumed and pass on.
 */
package com.obvotix.smartphones.adapters;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchBlockerG implements View.OnTouchListener {

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}

} // END CLASS PanelTouchBlockerG
