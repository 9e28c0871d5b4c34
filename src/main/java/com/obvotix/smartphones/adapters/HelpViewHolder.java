/*
 * Holds the label and divider views of one help row so recycled rows can reuse them.
 */
package com.obvotix.smartphones.adapters;

import android.view.View;
import android.widget.TextView;

final class HelpViewHolder {

	public TextView label;
	public View divider;

} // END CLASS HelpViewHolder
