/*
 * Receives frame updates, playback end, delayed ticks, lock state and status-text requests from
 * AnimationDeviceManager.
 */
package com.obvotix.core.recording;

public interface RecordingCallback {

public void updateFrame(long frame);
public void onFrameChanged();
public String getStatusText();
public void onPlaybackFinished();
public void onDelayedTick();
public void setLocked(boolean locked);

}
