/*
 * Starts the upload of a finished export file to whatever the popup's current tab points at:
 * Dropbox, Google Drive, Future Classroom or the system share. Each network branch creates a
 * progress dialog whose cancel listener calls back into this runnable's host. The Dropbox branch
 * keeps the dialog on the popup and registers the popup's transfer listener. The other two network
 * branches pass the dialog to their manager. Any other tab does nothing.
 */
package com.obvotix.gui.executors;

import android.app.ProgressDialog;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import java.io.File;

final class UploadRunnable implements Runnable {
    final ExportProjectPopup host;
    final String path;

    UploadRunnable(ExportProjectPopup host, String path) {
        this.host = host;
        this.path = path;
    }

    @Override
    public final void run() {

        // The tag is read from the host's tabHost at run time, so the upload follows the tab
        // selected when the runnable executes.
        if (this.host.tabHost.getCurrentTabTag().equals("DropboxTab")) { // if is the dropbox
                                                                         // tab, then show the
                                                                         // dropbox progress dialog
                                                                         // and upload
            this.host.progressDialog = this.host.createProgressDialog(
                    R.drawable.dropbox,
                    R.string.common_message_dropbox,
                    new UploadDropboxCancelListener(this));

            // Cleared here, so when the upload completes, the exported file is not deleted; the
            // bitmap path sets this flag to true instead.
            this.host.uploadPending = false;

            this.host.dropboxManager.setListener(this.host.transferListener);

            String folderPath = "";
            // Tablets use the manager's current folder, while handsets read the folder the popup
            // keeps for the Dropbox tab.
            if (DeviceUtils.isTablet()) {
                folderPath = this.host.dropboxManager.getCurrentPath();
            } else {
                folderPath = this.host.getPath("DropboxTab");
            }

            // Adds a separator except at the root. "/Videos" becomes "/Videos/", while "/" stays
            // as it is, so the target is "/name" and not "//name".
            if (!folderPath.equals(File.separator)) {
                folderPath = folderPath + File.separator;
            }
            String fileName = ExportProjectPopup.getFileName(this.path);
            this.host.dropboxManager.getLoader().download(this.path,
                    folderPath + fileName);
        } else if (this.host.tabHost.getCurrentTabTag().equals(
                "GGdriveTab")) {
            ProgressDialog progressDialog = this.host.createProgressDialog(
                    R.drawable.google_drive_on,
                    R.string.common_message_google_drive,
                    new UploadDriveCancelListener(this));

            // false is passed here, while the bitmap Drive export passes true.
            this.host.gdriveManager.startExport(this.path,
                    progressDialog, false);

        } else if (this.host.tabHost.getCurrentTabTag().equals(
                "FCFTPTab")) {
            ProgressDialog progressDialog = this.host.createProgressDialog(
                    R.drawable.future_class_room_on,
                    R.string.popup_exportproject_future_classroom_tab_tag_string,
                    new UploadFcftpCancelListener(this));

            this.host.futureClassroomManager.exportFile(this.path,
                    progressDialog, false);

        } else if (this.host.tabHost.getCurrentTabTag().equals(
                "SHARETab")) {
            // The share tab shares the file directly, with no progress dialog.
            this.host.shareFile(this.path);
        }
    }
}
