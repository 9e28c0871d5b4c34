package com.obvotix.core.filebrowser;

/**
 * General upload interface.
 */

public interface UploadListener
{
    /**
     * Progress is a percentage; errors carry an exception message or a fixed text, or
     * null when the free-name check failed.
     */
    void onUploadProgress(int progess);
    void onUploadComplete();
    void onUploadError(String message);
}
