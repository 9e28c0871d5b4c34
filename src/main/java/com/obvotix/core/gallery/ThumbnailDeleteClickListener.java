/*
 * Deletes the entry at the position captured at bind time, passing the adapter's rootFolder as the
 * subfolder for the file paths.
 */
package com.obvotix.core.gallery;

import android.view.View;

final class ThumbnailDeleteClickListener implements View.OnClickListener {
	final ProjectGridAdapter owner;
	final int position;
	
	ThumbnailDeleteClickListener(final ProjectGridAdapter owner, final int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public final void onClick(final View v) {
		owner.deleteEntry(position, owner.rootFolder);
	}
}
