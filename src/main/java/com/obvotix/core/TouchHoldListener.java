/*
 * Receives holds from LongPressTouchListener, with the last touch position: onHold after two taps
 * and onDoubleHold after three.
 */
package com.obvotix.core;

public interface TouchHoldListener {
	public void onHold(float x, float y);
	public void onDoubleHold(float x, float y);
}
