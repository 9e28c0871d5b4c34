/*
 * Runs once a title is confirmed. It writes the bitmap as a PNG named after the title into a local
 * DropboxTemp folder and opens a Dropbox progress dialog. It then marks an upload as pending and
 * passes the file to the Dropbox loader, targeting the manager's current folder.
 */
package com.obvotix.gui.executors;

import android.graphics.Bitmap;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.callbacks.InputResultCallback;

import java.io.File;

final class SaveBitmapDropboxCallback implements InputResultCallback {
    final ExportProjectPopup popup;
    final Bitmap mBitmap;

    SaveBitmapDropboxCallback(ExportProjectPopup exportProjectPopup, Bitmap bmp) {
        this.popup = exportProjectPopup;
        this.mBitmap = bmp;
    }

    @Override
    public final void onResult(boolean result, String title) {

        if (result) {
            // save bitmap and upload to Dropbox
            File file = ProjectStorage.getLocalStorageFileIn(
                    "DropboxTemp", title + ".png");
            BitmapUtils.saveBitmap(mBitmap, file.getAbsolutePath());
            this.popup.progressDialog = this.popup
                    .createProgressDialog(R.drawable.dropbox,
                            R.string.common_message_dropbox,
                            new DeleteFileClickListener(this, file));

            // The flag is set and the popup's transfer listener registered before the transfer
            // call, so both are in place when the transfer reports back.
            this.popup.uploadPending = true;
            this.popup.dropboxManager.setListener(this.popup.transferListener);
            String dropboxPath = this.popup.dropboxManager.getCurrentPath();
            // The loader's download takes the local path first and the remote target second. A
            // current path of "/Photos" and the title "map" give the target "/Photos/map.png".
            this.popup.dropboxManager.getLoader().download(file
                    .getAbsolutePath(),
                    dropboxPath + File.separator + title + ".png");

        }
    }
}
