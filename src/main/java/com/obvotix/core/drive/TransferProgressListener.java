/*
 * Turns MediaHttpDownloader progress callbacks into whole percentages for
 * owner.listener.onDownloadProgress; other states are ignored.
 */
package com.obvotix.core.drive;

final class TransferProgressListener implements com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener {

    final GoogleDriveManager owner;
    public TransferProgressListener(GoogleDriveManager driveManager) {
        this.owner = driveManager;
    }

    @Override
    public void progressChanged(com.google.api.client.googleapis.media.MediaHttpDownloader downloader) {
        if(downloader != null) {
            switch (downloader.getDownloadState()) {
                case MEDIA_IN_PROGRESS:
                    // getProgress is a fraction from 0 to 1, so 0.375 becomes 37.5, which the int
                    // cast truncates to 37.
                    double progress = downloader.getProgress() * 100;
                    if(owner.listener != null)
                        owner.listener.onDownloadProgress((int) progress);
                    break;
                case MEDIA_COMPLETE:
                    break;
                case NOT_STARTED:
                    break;
            }
        }
    }
}
