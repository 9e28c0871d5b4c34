package com.obvotix.gui.executors.mediapicker;

import android.graphics.Bitmap;

/**
 * @Description: Thumbnail descriptor, used in slide thumbnail grid for current project.
 */
public final class ThumbnailItem {
	
	/* Fields */
	// thumbnail image
	private Bitmap bitmap = null;
	
	// thumbnail ressource group index
	private short index = 0;
	
	// selection state
	private boolean selected = false;
	
	
	/**
	 * Initializes object.
	 */
	public ThumbnailItem(Bitmap bitmap, short index) {
		this.bitmap = bitmap;
		// The position in the project's thumbnail group. The bitmap and index setters are private,
		// so only the selection flag changes after construction.
		this.index = index;
	}
	
	
	/* Getters/Setters */
	public final Bitmap getBitmap() {
		return bitmap;
	}


	private void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}


	public final short getIndex() {
		return index;
	}


	private void setIndex(short index) {
		this.index = index;
	}

	
	public final boolean isSelected() {
		return selected;
	}

	
	/**
	 * Changing this does not touch SlideGridAdapter.selectedCount.
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

}
