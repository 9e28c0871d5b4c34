package com.obvotix.smartphones.views;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * Each string's id is its index at construction and stays fixed through reordering. Duplicate
 * strings share the last index.
 */
final class StableIdArrayAdapter extends ArrayAdapter<String> {
	final SpDragAndDropListView view;
	HashMap<String, Integer> positionMap;
	final int noId;
	
	private StableIdArrayAdapter(SpDragAndDropListView view, Context context, int resource, List<String> paramList) { 
		super(context, resource, paramList);
		this.view = view;
		noId = -1;
		this.positionMap = new HashMap<String, Integer>();
		for (int i = 0; i < paramList.size(); i++) {
			this.positionMap.put(paramList.get(i), i);
		}
	}

	@Override
	public final long getItemId(int paramInt) {
		
		// Positions outside the list return -1.
		if ((paramInt < 0) || (paramInt >= getCount())) {
			return -1L;
		}
		else {
			String key = getItem(paramInt);
			return this.positionMap.get(key);
		}
	}
 
	@Override
	public final boolean hasStableIds() {
		return true;
	}
}
