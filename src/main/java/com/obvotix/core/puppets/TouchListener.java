/*
 * Positions, duration and seek targets are all floats; seeking and volume changes each have paired
 * started and stopped calls, and state listeners can be added and removed.
 */
package com.obvotix.core.puppets;

import android.view.MotionEvent;
import android.view.View;

/**
 * Used to handle touch.
 * 
 * 
 */

public interface TouchListener {

	/**
	 * The player side of a video object: playback, seeking, volume and its on-screen controls.
	 */
	public boolean onTouch(View view, MotionEvent motionEvent);
	public void addStateListener(StateListener listener);
	public void removeStateListener(StateListener listener);
	/**
	 * Takes a single index listener, whereas state listeners are added and removed individually.
	 */
	public void setIndexListener(IndexListener listener);
	public float getCurrentPosition();
	public float getDuration();
	public boolean isLooping();
	public void setLooping(boolean looping);
	public void seekTo(float time);
	public void onSeekStarted();
	public void onSeekStopped();
	public void play();
	public void pause();
	public float getVolume();
	public void setVolume(float volume);
	public void onVolumeSeekStarted();
	public void onVolumeSeekStopped();
	public int getVideoWidth();
	public int getVideoHeight();
	public void toggleControls();
	public void hideControls();
}
