package com.obvotix.gui.executors.mediapicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obvotix.explaineverything.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Custom adapter for slide grid view.
 */
final class SlideGridAdapter extends ArrayAdapter<ThumbnailItem> {
	
	/// Back reference to owner loader
	final SlideLoaderCallbacks owner;
	
	/// Object for fast inflation of child views
	private LayoutInflater inflater = null;
	
	/// Count of selected items
	int selectedCount = 0;

	
	public SlideGridAdapter(SlideLoaderCallbacks owner, Context context) {
		// The resource id is 0 because getView inflates its own layout.
		super(context, 0);
		this.owner = owner;

		// initialize inflater for fast item child uploading
		this.inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			// no view supplied
			// inflate view from layout
			convertView = inflater.inflate(
					R.layout.popup_exportproject_slide_grid_view_item, parent, false);
		}
		
		// load child reference(s)
		final ImageView thumbnail = (ImageView)convertView.findViewById(
				R.id.slide_grid_item_image);
		
		// thumbnail, tick and listener are bound for this position also on a recycled view
		thumbnail.setImageBitmap(getItem(position).getBitmap());		
		convertView.setOnClickListener(new ItemToggleListener(this, position));
		convertView.findViewById(R.id.slide_accept_icon).setVisibility(
				getItem(position).isSelected() ? View.VISIBLE : View.INVISIBLE);
		
		return convertView;
	}
	
	
	/**
	 * Applies specified items to adapter.
	 */
	public final void replaceItems(List<ThumbnailItem> items) {
		
		// clear current items
		clear();
		
		if (items != null) {
			addAll(items);
		}
	}
	
	
	/**
	 * Returns list of indices for currently selected items.
	 */
	public final List<Integer> getSelectedIndices() {
		// selectedCount is only an initial capacity; the result is built from each item's own
		// flag, in adapter order.
		final ArrayList<Integer> items = new ArrayList<Integer>(selectedCount);
		
		for (int i = 0; i < getCount(); i++) {
			final ThumbnailItem item = getItem(i);
			
			if (item.isSelected()) {
				// The short index is widened to an Integer with its sign kept.
				items.add(Integer.valueOf(item.getIndex()));
			}
		}
		
		return items;
	}


	/**
	 * Returns count of selected items.
	 */
	public final int getSelectedCount() {
		return selectedCount;
	}

}
