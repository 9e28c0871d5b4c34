package com.obvotix.smartphones.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a menu row's label and icon in its tag for reuse.
 */
final class MenuViewHolder {
	public TextView label;
	public ImageView icon;
} // END CLASS MenuViewHolder
