// Replacement for the Dropbox Core API v1 SDK: receives transfer progress.
package com.dropbox.client2;

public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
