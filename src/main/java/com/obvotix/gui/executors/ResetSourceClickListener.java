/*
 * Dialog button listener that calls stopDownload on the popup's Dropbox manager, whichever button
 * is pressed.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class ResetSourceClickListener implements DialogInterface.OnClickListener {

	final ExportProjectPopup exportProjectPopup;

	ResetSourceClickListener(ExportProjectPopup popup) {
		exportProjectPopup = popup;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		exportProjectPopup.dropboxManager.stopDownload();
	}
};
