/*
 * Caches a share row's label, icon and share button so AppShareAdapter.getView skips view lookups
 * on recycled rows.
 */
package com.obvotix.core.gallery;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ShareViewHolder{
	final AppShareAdapter owner;
	
	ShareViewHolder(final AppShareAdapter owner) {
		this.owner = owner;
	}
	
	TextView nameText;
	ImageView iconView;
	Button shareButton;
}
