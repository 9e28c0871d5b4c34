/*
 * Declares the operations of a capture session: start, stop, pause, reset, release and finish, the
 * recording and paused flags, the output path, and a store step that returns success.
 */
package com.obvotix.core.export;

// Controls a capture session
public interface CaptureControl {
    public static final String RESOLUTION = "1024/n768";

    public void start();

    public void stop();

    public void pause();

    public boolean isPaused();

    public void setPaused(boolean paused);

    public void release();

    public void reset();

    public void finish();

    public boolean isRecording();

    public void setRecording(boolean value);

    public void setOutputPath(String path);

    public boolean tryStore(boolean toLocalDevice, String playlistPath);
}
