package com.obvotix.gui.executors;

import android.view.View;

/**
 * Phone cancel button: closes the parent export popup without exporting.
 */
final class ExportCancelClickListener2 implements View.OnClickListener {
	
	final YouTubeExportPopup owner;
	ExportCancelClickListener2(YouTubeExportPopup owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		this.owner.parentPopup.dismissAnimated(null);
	}
}
