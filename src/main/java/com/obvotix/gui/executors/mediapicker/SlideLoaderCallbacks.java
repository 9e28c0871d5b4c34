/*
 * Loader callbacks that feed the current project's slide thumbnails into a SlideGridAdapter:
 * SLIDE_LOADER_ID gets a ThumbnailListLoader, and finished or reset loads replace the adapter's
 * items. getAdapter builds the adapter lazily; until then results are dropped and the selection
 * queries return 0 or null.
 */
package com.obvotix.gui.executors.mediapicker;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.widget.ListAdapter;

import java.util.List;

/**
 * @Description: Class for populating grid view with slide thumbnails.
 */
public final class SlideLoaderCallbacks implements LoaderManager.LoaderCallbacks {
	
	public static final int SLIDE_LOADER_ID = 3; 

	private Context context = null;
	
	private SlideGridAdapter adapter = null;
	
	
	/**
	 * Initializes object.
	 */
	public SlideLoaderCallbacks(Context context, Refreshable displayParent) {
		this.context = context;
		this.callback = displayParent;
	}
	
	
	@Override
	public final Loader<List<ThumbnailItem>> onCreateLoader(
			int id, Bundle args) {
		
		// Any other loader id gives null.
		if (id == SLIDE_LOADER_ID) {
			// current project slide thumbnails
			return new ThumbnailListLoader(context);
		}
		
		return null;
	}


	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		// display thumbnails in grid
		updateAdapter((List<ThumbnailItem>)data);
	}
	
	
	private void updateAdapter(List<ThumbnailItem> items) {
		if (adapter != null) {
			adapter.replaceItems(items);
		} 
	}

	
	@Override
	public final void onLoaderReset(Loader loader) {
		if (adapter != null) {
			// Passing null clears the grid without adding items.
			adapter.replaceItems(null);
		}
	}

	
	public final ListAdapter getAdapter() {
		
		if (adapter == null) {
			adapter = new SlideGridAdapter(this, context);
		}
		
		return adapter;
	}


	/**
	 * Returns count of selected items.
	 */
	public final int getSelectedCount() {
		
		if (adapter != null) {
			return adapter.getSelectedCount();
		} 
		
		return 0;
	}
	
	
	/**
	 * Object providing callbacks with display parents.
	 */
	Refreshable callback = null;
	
	
	/**
	 * Returns list of selected indices.
	 */
	public final List<Integer> getSelectedIds() {
		if (adapter == null) {
			// Returns null rather than an empty list when no adapter exists, so callers must
			// check.
			return null;
		} 
		
		return adapter.getSelectedIndices();
	}


	public final int getItemCount() {
		if (adapter != null) {
			return adapter.getCount();
		} 
		
		return 0;
	}

}
