/*
 * Runs once a title is confirmed. It saves the bitmap as title.png in a local GDriveTemp folder
 * and creates a Google Drive progress dialog whose cancel goes to the Drive manager. It then
 * starts the export of that file with the dialog.
 */
package com.obvotix.gui.executors;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.callbacks.InputResultCallback;

import java.io.File;

final class SaveBitmapGDriveCallback implements InputResultCallback {

    final ExportProjectPopup popup;
    final Bitmap mBitmap;

    SaveBitmapGDriveCallback(ExportProjectPopup exportProjectPopup, Bitmap bmp) {
        this.popup = exportProjectPopup;
        mBitmap = bmp;
    }

    @Override
    public final void onResult(boolean result, String title) {
        if (result) {
            // save bitmap and upload to Google Drive
            File file = ProjectStorage.getLocalStorageFileIn(
                    "GDriveTemp", title + ".png");
            BitmapUtils.saveBitmap(mBitmap, file.getAbsolutePath());
            // upload bitmap file to Google Drive
            ProgressDialog progressDialog = this.popup.createProgressDialog(
                    R.drawable.google_drive_on,
                    R.string.common_message_google_drive,
                    new GDriveUploadCancelListener(this));
            // The dialog is passed to the manager and not stored on the popup. The last argument
            // is true here, while UploadRunnable passes false.
            this.popup.gdriveManager.startExport(
                    file.getAbsolutePath(), progressDialog, true);
        }
    }
}
