/*
 * Defines a callback that takes no arguments and returns nothing.
 */
package com.obvotix.gui;

public interface ActionCallback {
	public abstract void run();
}
