package com.obvotix.core.export;

// Implemented by components to receive VideoRecorder progress updates
public interface VideoRecorderListener {
    // Reports progress
    public void onProgress(long value);

    // Called after a frame has been added
    public void onFrameReady();

    // Called after the temporary output file has been removed
    public void onFinished();

    /**
     * Error callback. onProgress receives the average frame time, truncated to long.
     */
    public void onError(String errorMessage);
}
