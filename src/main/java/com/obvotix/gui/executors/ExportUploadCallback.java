/*
 * Transfer listener for Dropbox exports in which only upload completion and upload progress do
 * anything. On completion it dismisses and clears the popup's progress dialog and deletes the
 * local file if an upload was pending. It then marks the popup ready to run again and shows a
 * success dialog. Progress values are posted to the popup's handler.
 */
package com.obvotix.gui.executors;

import com.obvotix.core.CoreServices;
import com.obvotix.core.dropbox.DropboxItem;
import com.obvotix.core.dropbox.TransferListener;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.DialogUtils;

import java.io.File;
import java.util.List;

final class ExportUploadCallback implements TransferListener {
    final ExportProjectPopup popup;

    ExportUploadCallback(ExportProjectPopup exportProjectPopup) {
        this.popup = exportProjectPopup;
    }

    @Override
    public final void onListed(List<DropboxItem> entryListIN) {
    }

    @Override
    public final void onUploaded(final String path) {
        // Clearing the field after dismissing means later progress runnables find null and skip
        // the dismissed dialog.
        if (this.popup.progressDialog != null) {
            this.popup.progressDialog.dismiss();
            this.popup.progressDialog = null;
        }

        // uploadPending marks a local file created for this upload. It is deleted only in that
        // case, and the flag is reset so a later completion cannot delete it again. A null path
        // skips the block.
        if (popup.uploadPending && (path != null)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            this.popup.uploadPending = false;
        }

        // Set whether or not a file was deleted, so the popup can run again after any upload
        // completes.
        this.popup.readyToRun = true;
        // completion

        DialogUtils.showPositiveDialog(CoreServices
                .getInstance().getActivity().getResources().getString(
                        R.string.popup_exportproject_upload_successfull_message), new UploadSuccessClickListener(this));
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onDownloaded(File file, DropboxItem dropboxItem) {
    }

    @Override
    public final void onUploadProgress(int UploadProgress) {
        // Posted in order so progress updates run in the sequence they arrive.
        this.popup.handler.post(new UploadProgressRunnable(
                this, UploadProgress));
    }

    @Override
    public final void onDownloadProgress(int progress) {
    }

    @Override
    public final void onDownloadFailed(DropboxItem item) {
    }
}
