package com.obvotix.core.puppets;

import android.view.MotionEvent;
import android.view.View;

/**
 * This is a smaller touch contract than TouchListener: it adds progress listeners and reset, with
 * no index or transform accessors.
 */
public interface TouchTarget {

	public boolean onTouch(View view, MotionEvent motionEvent);

	public void addProgressListener(ProgressListener listener);	

	public void addStateListener(StateListener listener);

	public void removeStateListener(StateListener listener);

	public int getCount();

	public int getMaxIndex();

	public void show();

	public void hide();

	public void setEnabled(boolean enabled);

	public void reset();

}
