/*
 * Passes only page selection from a ViewPager on to the compression dialog's selectHint. Scroll
 * progress and scroll-state changes are ignored.
 */
package com.obvotix.smartphones.texttool;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final CompressionDialog panel;
	PageChangeListener(CompressionDialog panel)
	{
		this.panel=panel;
	}
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	
	@Override
	public final void onPageSelected(int position) {
		// position is the index of the page that has just become selected.
		this.panel.selectHint(position);
		
	}

	
	@Override
	public final void onPageScrollStateChanged(int state) {
		
	}

}
