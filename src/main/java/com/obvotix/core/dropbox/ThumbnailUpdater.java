/*
 * Applies a downloaded thumbnail on the Handler thread. It stores the bytes and a device-dependent
 * background color on the item, then decodes and paints the image only if the item lies in the
 * grid's visible range.
 */
package com.obvotix.core.dropbox;

import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.obvotix.core.utility.DeviceUtils;

final class ThumbnailUpdater implements Runnable {

	final ThumbnailLoader loader;
	final byte[] data;
	final int length;
	
	ThumbnailUpdater(ThumbnailLoader loader, byte[] data, int length) {
		this.loader = loader;
		this.data = data;
		this.length = length;
	}
	
	@Override
	public final void run() {
		loader.item.thumbnail = data;
		
		if (DeviceUtils.isTablet()) {
			loader.item.color = Color.TRANSPARENT;
		} else {
			loader.item.color = Color.WHITE;
		}
		
		int first = loader.gridView.getFirstVisiblePosition();
		int last = loader.gridView.getLastVisiblePosition();
		// Cells outside the visible range may now show another item. For example, with positions 4
		// to 11 visible, an item at position 12 keeps its bytes but no view is touched.
		if (loader.item.position >= first && loader.item.position <= last) {
			if (loader.imageView != null) {
				loader.imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, length));
				loader.imageView.setBackgroundColor(loader.item.color);
			}
			
			if (loader.backgroundView != null) {
				loader.backgroundView.setBackgroundColor(loader.item.color);
			}
		}
	}

}
