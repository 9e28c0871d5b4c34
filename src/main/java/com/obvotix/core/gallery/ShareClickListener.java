/*
 * Forwards a share-button tap to the adapter's SourceArrayCallback, passing the row view captured
 * at bind time; the tap is ignored while no callback is set.
 */
package com.obvotix.core.gallery;

import android.view.View;

final class ShareClickListener implements View.OnClickListener{
	final AppShareAdapter owner;
	final View view;
	
	ShareClickListener(final AppShareAdapter owner, final View view) {
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public final void onClick(View v) {
		if(owner.shareListener != null)
			owner.shareListener.onSourceClick(view);
	}
}
