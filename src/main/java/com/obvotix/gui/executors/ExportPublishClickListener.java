/*
 * Forwards a tap on the publish button to YouTubeExportPopup.publish, which checks the title and
 * starts the export.
 */
package com.obvotix.gui.executors;

import android.view.View;

final class ExportPublishClickListener implements View.OnClickListener {
	
	final YouTubeExportPopup owner;
	ExportPublishClickListener(YouTubeExportPopup owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View view)
	{
		this.owner.publish();
	}
}
