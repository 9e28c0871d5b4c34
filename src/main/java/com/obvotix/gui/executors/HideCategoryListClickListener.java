/*
 * Closes the phone's inline category list when its shadow is tapped, and leaves the shown category
 * unchanged.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class HideCategoryListClickListener implements View.OnClickListener {
	final YouTubeExportPopup owner;
	HideCategoryListClickListener(YouTubeExportPopup owner)
	{
		this.owner = owner;
	}
	@Override
	public final void onClick(View view)
	{
		owner.categoryShadow.setVisibility(View.GONE);
		owner.categoryList.setVisibility(View.GONE);
	}
}
