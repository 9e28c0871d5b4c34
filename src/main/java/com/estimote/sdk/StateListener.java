/*
 * Listener with paired onEnter and onExit callbacks, neither taking arguments.
 */
package com.estimote.sdk;

public abstract interface StateListener {
	public abstract void onEnter();

	public abstract void onExit();
}
