package com.obvotix.smartphones.texttool;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final CompressionDialog panel;
	PageChangeListener(CompressionDialog panel)
	{
		this.panel=panel;
	}
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	
	/**
	 * Forwards the index to the dialog's selectHint. The other two callbacks do nothing.
	 */
	@Override
	public final void onPageSelected(int arg0) {
		this.panel.selectHint(arg0);
		
	}

	
	@Override
	public final void onPageScrollStateChanged(int arg0) {
		
	}

}
