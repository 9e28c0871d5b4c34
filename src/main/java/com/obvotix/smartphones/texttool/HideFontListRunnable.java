/*
 * Sets the text tool's font list to GONE when run, so it also gives up its layout space.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class HideFontListRunnable implements Runnable {
	final TextToolPanel panel;
	HideFontListRunnable(TextToolPanel panel)
	{
		this.panel=panel;
	}
	@Override
	public final void run()
	{
		this.panel.fontList.setVisibility(View.GONE);
	}

	
}
