/*
 * Dialog button listener for an UploadRunnable Google Drive upload. Any button cancels the current
 * Drive task of the host popup.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class UploadDriveCancelListener implements DialogInterface.OnClickListener {

	final UploadRunnable owner;

	UploadDriveCancelListener(UploadRunnable uploadRunnable) {
		this.owner = uploadRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.host.gdriveManager.cancelCurrentTask();
	}
};
