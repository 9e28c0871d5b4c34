/*
 * Gives a fragment pager a single page: getItem builds a fresh PageFragment whose arguments hold
 * its position under PageFragment.PAGE_KEY.
 */
package com.obvotix.core.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public final class PageFragmentAdapter extends FragmentPagerAdapter {

	public PageFragmentAdapter(final FragmentManager fm) {
		super(fm);
	}

	// Page count.
	@Override
	public final int getCount() {
		return 1;
	}

	// Creates the fragment for the given page.
	@Override
	public final Fragment getItem(final int position) {
		// FragmentPagerAdapter calls this only when no fragment for the position is already
		// attached to the manager.
		final PageFragment fragment = new PageFragment();
		final Bundle data = new Bundle();
		data.putInt(PageFragment.PAGE_KEY, position);
		fragment.setArguments(data);
		return fragment;
	}

	private static int getPageCount() {
		return 1;
	}
}
