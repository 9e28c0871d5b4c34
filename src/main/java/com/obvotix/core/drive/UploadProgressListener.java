/*
 * Forwards MediaHttpUploader progress to owner.listener.onUploadProgress as a whole percentage
 * while the upload runs; DriveFileUploadTask installs it.
 */
package com.obvotix.core.drive;

import java.io.IOException;

final class UploadProgressListener implements com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener {

    final GoogleDriveManager owner;
    UploadProgressListener(GoogleDriveManager instance) {
        this.owner = instance;
    }

    @Override
    public void progressChanged(com.google.api.client.googleapis.media.MediaHttpUploader uploader)
            throws IOException {
        if(uploader != null) {
            switch (uploader.getUploadState()) {
                case MEDIA_IN_PROGRESS:
                    // The fraction is multiplied by 100 and truncated, so 0.5 gives 50; an
                    // IOException from getProgress passes out of progressChanged.
                    double progress = uploader.getProgress() * 100;
                    if ( owner.listener != null )
                        owner.listener.onUploadProgress((int) progress);
                    break;
                case MEDIA_COMPLETE:
                    break;
            }
        }
    }
}
