package com.obvotix.smartphones.texttool;

import android.support.v4.view.eq;

final class PageChangeListener implements eq {
	final CompressionDialog panel;
	PageChangeListener(CompressionDialog panel)
	{
		this.panel=panel;
	}
	@Override
	public final void a(int arg0, float arg1, int arg2) {
		
	}

	
	/**
	 * Forwards the index to the dialog's selectHint. The other two callbacks do nothing.
	 */
	@Override
	public final void a(int arg0) {
		this.panel.selectHint(arg0);
		
	}

	
	@Override
	public final void b(int arg0) {
		
	}

}
