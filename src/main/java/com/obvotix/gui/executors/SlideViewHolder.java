/*
 * Holds the child views of one slide sorter row, stored as the row's tag so recycled rows skip the
 * findViewById lookups.
 */
package com.obvotix.gui.executors;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

final class SlideViewHolder {
	final SlideSorterAdapter adapter;
	TextView titleView;
	TextView timeView;
	ImageView compressionView;
	ImageView screenshotView;
	ImageButton deleteButton;
	ImageButton duplicateButton;
	ImageButton templateButton;
	SlideViewHolder(SlideSorterAdapter adapter) {
	    this.adapter = adapter;
	}
	
}
