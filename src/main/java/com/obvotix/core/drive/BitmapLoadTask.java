package com.obvotix.core.drive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Process;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a thumbnail bitmap for one file id on a pool thread. The listener gets the bitmap, or null
 * when no stream was obtained.
 */
public final class BitmapLoadTask implements Runnable {

    private String fileId = null;
    private String fileName = null;
    private Thread thread = null;
    final GoogleDriveManager owner;

    public BitmapLoadTask(GoogleDriveManager owner,
                         String id, String name) {
        this.owner = owner;
        this.fileId = id;
        this.fileName = name;
    }

    @Override
    public void run() {
        // The id is wrapped in single quotes before it is set on the file object; the listener
        // still receives the bare fileId.
        String finalId = "'" + fileId + "'";

        // Run this task at background thread priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // Refer to current thread to allow interruption when needed
        thread = Thread.currentThread();

        com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File();

        // Attempt to fetch the file thumbnail if available
        InputStream thumbs[] = new InputStream[1];
        try {
            file.setDownloadUrl(finalId);
            file.setThumbnailLink(fileName);
            com.google.api.client.http.HttpResponse  thumb_request;
            // A null or empty thumbnail link skips the request, and the listener then gets a null
            // bitmap.
            if ((file.getThumbnailLink() != null) && (!file.getThumbnailLink().isEmpty()) ) {
                thumb_request = owner.driveService.getRequestFactory().buildGetRequest(new com.google.api.client.http.GenericUrl(file.getThumbnailLink())).execute();
                thumbs[0] = new BufferedInputStream(thumb_request.getContent());
            }
            else {
                try {
                    if(thumbs[0] != null)
                        thumbs[0].close();
                }
                catch (IOException e) {
                    // There is nothing we can really do now
                }
            }
        }
        catch (IOException ex) {
            try {
                if(thumbs[0] != null)
                    thumbs[0].close();
            }
            catch (IOException e) {
                // There is nothing we can really do now
            }
            thumbs[0] = null;
            file.clear();
        }


        if (thumbs[0] != null) {
            // decodeStream returns null for data it cannot decode, and that null is still passed
            // on.
            Bitmap bitmap = BitmapFactory.decodeStream(thumbs[0]);
            // Try to free the input stream resources
            try {
                if(thumbs[0] != null)
                    thumbs[0].close();
            }
            catch (IOException e) {
                // There is nothing we can really do now
            }

            thumbs[0] = null;

            // Thread.interrupted() also clears the flag. When interrupted, the decoded bitmap is
            // recycled instead of delivered, and no callback is made.
            if(!(Thread.interrupted())) {
                if(owner.listener != null)
                    owner.listener.onBitmapLoaded(bitmap, fileId);
            }
            else {
                // Try to free the input stream resources
                if(thumbs[0] != null)
                {
                    try {
                        thumbs[0].close();
                    } catch (IOException e) {
                        // There is nothing we can really do now
                    }
                }

                thumbs[0] = null;

                if(bitmap != null)
                    bitmap.recycle();
            }

            file.clear();
        }
        else {
            // Reached both when there is no thumbnail value and when the request failed.
            if(owner.listener != null)
                owner.listener.onBitmapLoaded((Bitmap) null, fileId);
        }

        return;
    }

    public Thread getThread() {
        return thread;
    }
}
