/*
 * Opens the phone's inline category list. The shown category becomes the adapter's selection, and
 * the list is redrawn so that this row is highlighted. Then the list and its shadow are made
 * visible.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class ShowCategoryListClickListener implements View.OnClickListener {

	final YouTubeExportPopup owner;
	ShowCategoryListClickListener(YouTubeExportPopup owner)
	{
		this.owner = owner;
	}
	@Override
	public final void onClick(View view)
	{
		CategoryListAdapter adapter = (CategoryListAdapter)owner.categoryList.getAdapter();
		adapter.selectedCategory = owner.categoryTextView.getText().toString();
		owner.categoryList.invalidateViews();
		owner.categoryShadow.setVisibility(View.VISIBLE);
		owner.categoryList.setVisibility(View.VISIBLE);
	}
}
