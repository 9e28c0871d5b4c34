/*
 * Dialog button listener for an UploadRunnable Future Classroom upload. Any button cancels the
 * host popup's Future Classroom transfer.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class UploadFcftpCancelListener implements DialogInterface.OnClickListener {

	final UploadRunnable owner;

	UploadFcftpCancelListener(UploadRunnable uploadRunnable) {
		this.owner = uploadRunnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.owner.host.futureClassroomManager.cancelTransfer();
	}
};
