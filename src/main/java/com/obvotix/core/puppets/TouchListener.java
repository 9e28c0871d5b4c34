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
	 * Compared with TouchTarget, this contract adds index listeners, selection stepping and
	 * accessors for position, scale and rotation, but has no progress listeners.
	 */
	public boolean onTouch(View view, MotionEvent motionEvent);

	public void addStateListener(StateListener listener);

	public void removeStateListener(StateListener listener);

	public void addIndexListener(IndexListener listener);

	public int getCount();

	public int getMaxIndex();

	public void selectNext();

	public void show();

	public void hide();

	public void setEnabled(boolean enabled);

	public boolean isEnabled();

	public float getRotation();

	public float getX();

	public float getScale();

	public void setScale(float scale);

	public void setRotation(float rotation);

	public void resetPosition();

	public void endSession();

	public void dispose();
}
