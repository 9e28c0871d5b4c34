package com.obvotix.core.drive;

import java.io.File;
import java.util.Arrays;

/**
 * Uploads one local file through owner.driveService, with progress reported by
 * UploadProgressListener. The constructor's mimeType goes into the parent entry; the content type
 * comes from getMimeType.
 */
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
            // One-second pause before the upload. An interrupt during it throws and takes the
            // failure path.
            Thread.sleep(1000);

            // File's content.
            final File fileContent = new File(filePath);
            String contentType = GoogleDriveManager.getMimeType(fileContent.getAbsolutePath());
            com.google.a.a.d.i mediaContent = new com.google.a.a.d.i(contentType, fileContent);

            // File's metadata.
            com.google.a.b.a.a.u body = new com.google.a.b.a.a.u();
            body.e(fileContent.getName());
            body.c(contentType);

            // Set the parent folder.
            body.a(Arrays.asList(new com.google.a.b.a.a.ac().a(this.mimeType)));

            com.google.a.b.a.ad request = owner.driveService.i().a(body, mediaContent);
            com.google.a.a.c.h.d uploader = request.b();

            uploader.b();
            uploader.a( new UploadProgressListener(owner));

            final long filesize = fileContent.length();
            uploader.c();
            com.google.a.b.a.a.u file = request.h();

            // onComplete fires only if the thread was not interrupted and a file object came back.
            // Thread.interrupted() also clears the flag.
            if(!Thread.interrupted() && (file != null)) {
                if (owner.listener != null) {
                    owner.listener.onComplete();
                }
            }
        }
        catch(Exception ex) {
            // Failure is reported only while both a listener and owner.syncThread exist.
            if ((owner.listener != null) && (owner.syncThread != null)) {
                GoogleDriveManager.notifyFailure(owner);
            }
        }
    }
}
