/*
 * Result of a resumable-upload status query. The one-argument constructor marks the upload
 * complete; the two-argument one leaves complete false and records the resume offset.
 */
package com.obvotix.core.drive;

/* Helper class to store the current upload state */
final class UploadChunkStatus {

    final DriveResumableUploader uploader;
    boolean complete = false;
    long offset;


    UploadChunkStatus(DriveResumableUploader uploader) {
        this.uploader = uploader;
        this.complete = true;
    }
    UploadChunkStatus(DriveResumableUploader uploader, long offset) {
        this.uploader = uploader;
        this.offset = offset;
    }
}
