/*
 * Carries what a thumbnail request needs: the item, its path captured at construction, the two
 * views to paint, the grid used to check visibility, and the owning Activity. Its Handler is bound
 * to the constructing thread's Looper, so postThumbnail hands the bytes to a ThumbnailUpdater that
 * runs on that thread.
 */
package com.obvotix.core.dropbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.GridView;
import android.widget.ImageView;

public final class ThumbnailLoader {
	
	ImageView imageView = null;
	ImageView backgroundView = null;
	private String path = null;
	private Activity activity = null;
	DropboxItem item = null;
	GridView gridView = null;
	Handler handler = new Handler();
	
	/**
	 * Decodes the first size bytes of data as a bitmap; BitmapFactory returns null when those
	 * bytes cannot be decoded.
	 */
	private static Bitmap decodeBitmap(byte[] data, int size) {
		return BitmapFactory.decodeByteArray(data, 0, size);
	}

	public ThumbnailLoader(ImageView imageView, ImageView backgroundView, DropboxItem item, Activity activity, GridView gridView) {
		this.imageView = imageView;
		this.backgroundView = backgroundView;
		this.path = item.path;
		this.activity = activity;
		this.item = item;
		this.gridView = gridView;
	}
	
	final Activity getActivity() {
		return activity;
	}
	
	final String getPath() {
		return path;
	}
	
	private void postThumbnail(byte[] data, int size) {
		handler.post(new ThumbnailUpdater(this, data, size));
	}

	private static Bitmap decodeThumbnail(byte[] data, int size) {
		return BitmapFactory.decodeByteArray(data, 0, size);
	}

}
