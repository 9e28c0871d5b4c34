/*
 * Supplies the two pages of an options ViewPager, and both are inflated from the same options-menu
 * layout. Only the page at position 1 wires its delete, rename and duplicate buttons, each to a
 * listener that plays a click animation through this adapter's context. Each page view is inserted
 * into the pager at index 0 and also serves as its page key, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.obvotix.core.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.obvotix.explaineverything.R;

public final class OptionsPagerAdapter extends PagerAdapter {
	
	/**
	 * Package-visible so the option click listeners can load their animation from it.
	 */
	Context context;
	
	private LayoutInflater inflater;
	private OptionsMenuView optionsMenu;
	
	private static OptionsMenuView getOptionsMenu(final OptionsPagerAdapter owner) {
		return owner.optionsMenu;
	}

	private OptionsPagerAdapter(final Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Page count.
	@Override
	public final int getCount() {
		return 2;
	}

	// Creates the page for the given position.
	@Override
	public final Object instantiateItem(final View collection, final int position) {
		View pageView = null;
		
		// Position 0 gets the plain layout with no click listeners; any other position gets the
		// wired buttons.
		if(position == 0){    		
			pageView = inflater.inflate(R.layout.view_pager_show_opts_menu, null);   
		}else{   	
			pageView = inflater.inflate(R.layout.view_pager_show_opts_menu, null);
			// Initialise clicks on group item onClick.
			final Button btnDelete = (Button) pageView.findViewById(R.id.grid_item_delete_icon);
			btnDelete.setOnClickListener(new OptionDeleteClickListener(this));
			final Button btnRename = (Button) pageView.findViewById(R.id.grid_item_rename_icon);
			btnRename.setOnClickListener(new OptionRenameClickListener(this));
			final Button btnDuplicate = (Button) pageView.findViewById(R.id.grid_item_duplicate_icon);
			btnDuplicate.setOnClickListener(new OptionDuplicateClickListener(this));   
		}

		((ViewPager) collection).addView(pageView, 0);
		
		return pageView;
	}
	
	private void setOptionsMenu(final OptionsMenuView optionsMenu){
		this.optionsMenu = optionsMenu;
	}

	@Override
	public final boolean isViewFromObject(final View view,  final Object object) {
		return view == ((View) object);
	}

	// Removes the page view from the pager.
	@Override
	public final void destroyItem(final View container, final int position, final Object view) {
		((ViewPager) container).removeView((View) view);
	}
}
