package com.obvotix.gui;

/**
 * Receives an integer value.
 */
public interface ValueCallback{
	/**
	 * The value is a boxed Integer, so callers can pass null.
	 */
	public abstract void onValue(Integer value);
}
