/*
 * Async loader that collects a ThumbnailItem for each slide of the current project whose thumbnail
 * bitmap exists and is not recycled. It follows the loader lifecycle: onStartLoading redelivers
 * cached items or forces a load, deliverItems hands results out only while started, and reset or
 * cancel empty the list. The list in items serves both as result and cache, and it is cleared in
 * place.
 */
package com.obvotix.gui.executors.mediapicker;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.obvotix.core.CoreServices;
import com.obvotix.core.ThumbnailData;
import com.obvotix.core.interfaces.ProjectService;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Loads list of slide thumbnails
 */
public final class ThumbnailListLoader extends AsyncTaskLoader<List<ThumbnailItem>> {

	private List<ThumbnailItem> items = null;
	
	private Context context = null;
	
	@Override
	public final void deliverResult(List<ThumbnailItem> data) {
		deliverItems(data);
	}
	
	
	/**
	 * Loads list of thumbnails from ressource group
	 */
	@Override
	public final List<ThumbnailItem> loadInBackground() {
		
		// Reuses the list from an earlier load when one exists and appends to it.
		if (items == null) {
			items = new ArrayList<ThumbnailItem>();
		} 
		
		final ProjectService project =
				CoreServices.getInstance().getProjectService();
		
		// Pages without a usable bitmap are skipped but keep their numbering: if only pages 0 and
		// 2 qualify, the items carry indices 0 and 2.
		for (int i = 0; i < project.createSlideLoader().getPageCount(); i++) {
			final ThumbnailData data = 
					project.createSlideLoader().getThumbnail(i);
			
			if (data != null && data.bitmap != null && !data.bitmap.isRecycled()) {
				// The page number is narrowed to short; values above 32767 would wrap.
				items.add(new ThumbnailItem(data.bitmap, (short)i));
			}
		}
		
		return items;
	}
	
	
	/**
	 *  Handles loader cancellation.
	 */
	@Override
	public final void onCanceled(List<ThumbnailItem> data) {
		super.onCanceled(data);
		clearItems();
		items = null;
	}
	
	
	public ThumbnailListLoader(Context context) {
		super(context);
		this.context = context;
	}
	
	
	@SuppressWarnings("unused")
	private List<ThumbnailItem> loadItems() {
		
		if (items == null) {
			items = new ArrayList<ThumbnailItem>();
		} 
		
		final ProjectService project =
				CoreServices.getInstance().getProjectService();
		
		for (int i = 0; i < project.createSlideLoader().getPageCount(); i++) {
			final ThumbnailData data = 
					project.createSlideLoader().getThumbnail(i);
			
			if (data != null && data.bitmap != null && !data.bitmap.isRecycled()) {
				items.add(new ThumbnailItem(data.bitmap, (short)i));
			}
		}
		
		return items;
	}
	
	
	private void deliverItems(List<ThumbnailItem> result) {
		
		// A reset loader discards the result instead of delivering it.
		if (isReset()) {
			clearItems();
			return;
		}

		List<ThumbnailItem> old = items;
		items = result;
		
		if (isStarted()) {
            super.deliverResult(result);
        }
		
		if (old != null && old != result) {
			clearItems();
		}
	}
	
	
	@Override
	protected final void onStartLoading() {
		
		// A cached list is redelivered without a new background load.
		if (items != null) {
            deliverItems(items);
        } else {
            forceLoad();
        }
	}
	
	
	@Override
    protected final void onStopLoading() {
		cancelLoad();
	}
	
	
	@Override
	protected final void onReset() {

        // Cancels any load in progress before the cached list is cleared and dropped.
        onStopLoading();

        if (items != null) {
        	clearItems();
        	items = null;
        }
	}
	
	
	@SuppressWarnings("unused")
	private void cancelWithResult(List<ThumbnailItem> items) {
		super.onCanceled(items);
		clearItems();
	}
	
	
	/**
	 * Does nothing when items is null.
	 */
	private void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

}
