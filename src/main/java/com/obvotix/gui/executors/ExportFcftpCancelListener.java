/*
 * Dialog button listener that cancels the transfer of the popup's Future Classroom manager,
 * whichever button is pressed.
 */
package com.obvotix.gui.executors;

import android.content.DialogInterface;

final class ExportFcftpCancelListener implements DialogInterface.OnClickListener {

	final ExportProjectPopup exportProjectPopup;

	ExportFcftpCancelListener(ExportProjectPopup popup) {
		exportProjectPopup = popup;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		exportProjectPopup.futureClassroomManager.cancelTransfer();
	}
};
