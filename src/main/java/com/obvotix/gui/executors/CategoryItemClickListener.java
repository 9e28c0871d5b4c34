/*
 * Handles a tap on the phone's inline category list. The tapped row's text becomes the shown
 * category, which publish later maps to a request name, and the list and its shadow are hidden.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
	
	final YouTubeExportPopup owner;
	CategoryItemClickListener(YouTubeExportPopup owner)
	{
		this.owner = owner;
	}	
	
	@Override
	public final void onItemClick(AdapterView<?> p, View v, int pos, long id)
	{
		TextView txtvCategory = (TextView)v.findViewById(R.id.txtvCategory);
		owner.categoryTextView.setText(txtvCategory.getText());
		
		owner.categoryShadow.setVisibility(View.GONE);
		owner.categoryList.setVisibility(View.GONE);	
	}
}
