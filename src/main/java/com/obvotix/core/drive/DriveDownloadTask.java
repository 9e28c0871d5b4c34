/*
 * Fetches a Drive file's bytes on a worker thread and hands them to owner.handler. The id becomes
 * the download URL of a throwaway File model. That URL is fetched with a GET through
 * driveService's request factory, and the body is read fully into a ByteArrayOutputStream kept in
 * a one-element array. Unless the thread was interrupted, the array is posted inside a
 * DriveDownloadPostTask, which then closes the stream; otherwise the stream is closed here.
 */
package com.obvotix.core.drive;

import com.obvotix.core.utility.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class DriveDownloadTask implements Runnable {

    final String fileId;
    final String mimeType;
    final String tag;
    final GoogleDriveManager owner;

    DriveDownloadTask(GoogleDriveManager driveManager, String id, String mime, String tag) {
        this.owner = driveManager;
        this.fileId = id;
        this.mimeType = mime;
        this.tag = tag;
    }

    @Override
    public void run() {
        // A one-slot array, so that the posted DriveDownloadPostTask works on the same reference
        // and can clear it.
        ByteArrayOutputStream baos[] = new ByteArrayOutputStream[1];
        com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File();
        baos[0] = null;

        try {
            InputStream is = null;
            // The id itself is the URL requested below; no other lookup turns it into an address.
            file.setDownloadUrl(fileId);
            file.setMimeType(mimeType);

            com.google.api.client.http.HttpResponse thumb_request = null;
            // A request is made only when the download URL is non-empty; otherwise the slot stays null.
            if ((file.getDownloadUrl() != null) && (file.getDownloadUrl().length() > 0))
                thumb_request = owner.driveService.getRequestFactory().buildGetRequest(new com.google.api.client.http.GenericUrl(file.getDownloadUrl())).execute();

            if (thumb_request != null) {
                is = thumb_request.getContent();
                if (is != null) {
                    try {
                        // If reading fails, the exception is dropped and the slot stays null,
                        // which the post task reports as a null result.
                        baos[0] = FileUtils.readStream(is);
                    }
                    catch (Exception ex) {
                        // The stream is closed below either way
                    }
                    is.close();
                }
            }
            else {
                baos[0] = null;
            }

        }
        catch (IOException e) {
            try {
                if (baos[0] != null) {
                    baos[0].flush();
                    baos[0].close();
                    baos[0] = null;
                }
            }
            catch(IOException ex) {
                baos[0] = null;
            }

            file.clear();
        }

        // Thread.interrupted also clears the flag, so this one check both decides the outcome and
        // resets it.
        if(!Thread.interrupted()) {
            owner.handler.post(new DriveDownloadPostTask(this, baos));
        } else {
            try {
                if (baos[0] != null) {
                    baos[0].flush();
                    baos[0].close();
                }
            }
            catch (IOException e) {
                // There is nothing really we can do now
            }
        }

        file.clear();
    }
}
