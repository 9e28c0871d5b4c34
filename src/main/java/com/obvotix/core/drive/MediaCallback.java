/*
 * Receives Drive results and events: integer progress, thumbnails, listed items, completion,
 * cancellation and errors.
 */
package com.obvotix.core.drive;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface MediaCallback {
    void onDownloadProgress(int progress);

    /**
     * BitmapLoadTask passes the file id as path, and a null bitmap when no thumbnail was fetched.
     */
    void onBitmapLoaded(Bitmap bitmap, String path);

    void onSuccess(String title, String filename);

    void onItemsLoaded(ArrayList<DriveResource> files);

    void onStart();

    void onDownloadComplete(String result);

    void onComplete();

    void onError(String message);

    void onUploadProgress(int progress);

    void onRetry();

    void onCancel();
}
