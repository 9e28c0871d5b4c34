/*
 * Closes the whole YouTube export popup on a cancel tap, without publishing and without changing
 * the published flag.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class YouTubeCancelClickListener implements View.OnClickListener {
	
	final YouTubeExportPopup owner;
	YouTubeCancelClickListener(YouTubeExportPopup owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		this.owner.parentPopup.dismissAnimated(null);
	}
}
