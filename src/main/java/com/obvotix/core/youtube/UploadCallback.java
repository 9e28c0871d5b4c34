package com.obvotix.core.youtube;

/**
 * What the uploader reports back to the screen that started it. YouTubeUploader calls these on the
 * UI thread.
 */
public interface UploadCallback {

    /**
     * The access token for the upload, or null when there is none and the user must sign in.
     */
    void onTokenUpdated(String token);

    void hideUploadDialog();

    /**
     * Percent of the video file sent, 0 to 100.
     */
    void onProgress(int progress);

    void onUploadComplete();

    void onError(String text);
}
