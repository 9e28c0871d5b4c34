package com.obvotix.smartphones.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Gives each string item a stable id: its index when the adapter was built. The id follows the
 * string as the list is reordered.
 */
final class StableIdArrayAdapter extends ArrayAdapter<String> {
	final SpDragAndDropListView view;
	HashMap<String, Integer> positionMap;
	final int noId;
	
	private StableIdArrayAdapter(SpDragAndDropListView view, Context context, int resource, List<String> items) { 
		super(context, resource, items);
		this.view = view;
		noId = -1;
		this.positionMap = new HashMap<String, Integer>();
		for (int i = 0; i < items.size(); i++) {
			// For duplicate strings the later index wins: ["a","b","a"] maps "a" to 2, so both
			// copies share that id.
			this.positionMap.put(items.get(i), i);
		}
	}

	@Override
	public final long getItemId(int position) {
		
		// Positions outside the list return -1.
		if ((position < 0) || (position >= getCount())) {
			// A position outside 0..count-1 gets -1 and does not look up the map.
			return -1L;
		}
		else {
			String key = getItem(position);
			return this.positionMap.get(key);
		}
	}
 
	@Override
	public final boolean hasStableIds() {
		// Returning true tells the list that ids stay with their items across data changes.
		return true;
	}
}
