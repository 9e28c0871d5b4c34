package com.obvotix.core.puppets;

import android.view.MotionEvent;
import android.view.View;

/**
 * This is a smaller touch contract than TouchListener: it adds progress listeners and reset, with
 * no index or transform accessors.
 */
public interface TouchTarget {

	/**
	 * The camera side of a video object: recording, camera switch and the still snapshot.
	 */
	public boolean onTouch(View view, MotionEvent motionEvent);
	public void setProgressListener(ProgressListener listener);
	public void addStateListener(StateListener listener);
	public void removeStateListener(StateListener listener);
	public void switchCamera();
	public void startRecording(boolean audio);
	public void stopRecording();
	public void showSnapshot();
	public void hideSnapshot();
	public void resetSize();
}
