/*
 * Dialog button listener that cancels the current task of the popup's Google Drive manager. Any
 * button triggers it, because which is not checked.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class ExportDriveCancelListener implements DialogInterface.OnClickListener {

	final ExportProjectPopup exportProjectPopup;

	ExportDriveCancelListener(ExportProjectPopup popup) {
		exportProjectPopup = popup;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		exportProjectPopup.gdriveManager.cancelCurrentTask();
	}
};
