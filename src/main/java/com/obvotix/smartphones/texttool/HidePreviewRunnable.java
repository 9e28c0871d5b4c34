/*
 * When run, hides the given view while keeping its space, then resets its alpha to 1 so it is
 * fully opaque when shown again.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class HidePreviewRunnable implements Runnable {
	final DrawColorPanel host;
	final View view;
	HidePreviewRunnable(DrawColorPanel host,View view)
	{
		this.host=host;
		this.view=view;
	}
	@Override
	public final void run() {
		this.view.setVisibility(View.INVISIBLE);
		this.view.setAlpha(1);
		
	}

	

	
	
}
