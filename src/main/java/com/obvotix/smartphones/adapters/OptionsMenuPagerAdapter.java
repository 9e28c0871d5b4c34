/*
 * Supplies a ViewPager with exactly two pages. Each page is a fresh inflation of the same options
 * layout. Pages are added to and removed from the container when the pager asks.
 */
package com.obvotix.smartphones.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.obvotix.explaineverything.R;

public final class OptionsMenuPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater = null;
	
	public OptionsMenuPagerAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public final int getCount() {
		return 2;
	}

	@Override
	public final Object instantiateItem(final View viewContainer, final int position) {
		View view = inflater.inflate(R.layout.view_pager_show_opts_menu, null);
		((ViewPager) viewContainer).addView(view, 0);
		return view;
	}

	@Override
	public final boolean isViewFromObject(final View viewContainer, final Object view) {
		return viewContainer == ((View) view);
	}

	// Removes the page view from the pager
	@Override
	public final void destroyItem(final View viewContainer, final int position, final Object view) {
		((ViewPager) viewContainer).removeView((View) view);
	}

} // END CLASS OptionsMenuPagerAdapter
