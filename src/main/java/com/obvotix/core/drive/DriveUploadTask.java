/*
 * Runs one resumable upload on a worker thread. The DriveResumableUploader stays in
 * owner.downloadTask while uploadFile blocks, so the owner can reach it, and is then released and
 * cleared.
 */
package com.obvotix.core.drive;

final class DriveUploadTask implements Runnable {

    final String filePath;
    final String parentId;
    final GoogleDriveManager owner;

    DriveUploadTask(GoogleDriveManager instance, String path, String parentId) {
        this.owner = instance;
        this.filePath = path;
        this.parentId = parentId;
    }

    @Override
    public void run() {
        try {
            String mimeType;
            mimeType = GoogleDriveManager.getMimeType(filePath);
            owner.downloadTask = new DriveResumableUploader(owner.listener,
                owner.contextRef.get(),
                mimeType,
                owner.credential);
            owner.downloadTask.uploadFile(filePath, parentId);
            owner.downloadTask.release();
            owner.downloadTask = null;
            // Clears any interrupt flag left by a cancel during the upload.
            Thread.interrupted();
        }
        catch(Exception ex) {
            // The error is reported and the sync thread cleared only when the thread was not
            // interrupted; the uploader is released either way.
            if (!Thread.interrupted()) {
                if ((owner.listener != null) && (owner.syncThread != null))
                    owner.listener.onError(ex.getLocalizedMessage());
                GoogleDriveManager.clearSyncThread(owner);
            }
            if (owner.downloadTask != null) {
                owner.downloadTask.release();
                owner.downloadTask = null;
            }
        }

    }
}
