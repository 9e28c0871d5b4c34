/*
 * Uploads a local file with the Drive v2 client library on a worker thread. After a one-second
 * pause, it builds the file content and metadata and inserts them under a parent folder.
 * MediaHttpUploader sends the data in chunks and passes progress to UploadProgressListener, and
 * success is reported as onComplete to owner.listener. On a failure, the only action is
 * clearSyncThread on the owner, and only when a listener and a sync thread are set.
 */
package com.obvotix.core.drive;

import java.io.File;
import java.util.Arrays;

final class DriveFileUploadTask implements Runnable {

    final String filePath;
    final String mimeType;
    final GoogleDriveManager owner;

    DriveFileUploadTask(GoogleDriveManager instance, String path, String mimeType) {
        this.owner = instance;
        this.filePath = path;
        this.mimeType = mimeType;
    }

    @Override
    public void run() {
        try
        {
            Thread.sleep(1000);

            // File's content.
            final File fileContent = new File(filePath);
            String contentType = GoogleDriveManager.getMimeType(fileContent.getAbsolutePath());
            com.google.api.client.http.FileContent mediaContent = new com.google.api.client.http.FileContent(contentType, fileContent);

            // File's metadata.
            com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
            body.setTitle(fileContent.getName());
            body.setMimeType(contentType);

            // Set the parent folder.
            body.setParents(Arrays.asList(new com.google.api.services.drive.model.ParentReference().setId(this.mimeType)));

            com.google.api.services.drive.Drive.Files.Insert request = owner.driveService.files().insert(body, mediaContent);
            com.google.api.client.googleapis.media.MediaHttpUploader uploader = request.getMediaHttpUploader();

            // With direct upload off, the library uses a resumable upload, here in
            // MINIMUM_CHUNK_SIZE pieces of 256 KiB.
            uploader.setDirectUploadEnabled(false);
            uploader.setProgressListener( new UploadProgressListener(owner));

            final long filesize = fileContent.length();
            uploader.setChunkSize(com.google.api.client.googleapis.media.MediaHttpUploader.MINIMUM_CHUNK_SIZE);
            com.google.api.services.drive.model.File file = request.execute();

            if(!Thread.interrupted() && (file != null)) {
                if (owner.listener != null) {
                    owner.listener.onComplete();
                }
            }
        }
        catch(Exception ex) {
            if ((owner.listener != null) && (owner.syncThread != null)) {
                GoogleDriveManager.clearSyncThread(owner);
            }
        }
    }
}
