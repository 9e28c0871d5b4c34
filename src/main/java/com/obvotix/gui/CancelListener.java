/*
 * Notifies a listener that a cancel happened; takes no arguments.
 */
package com.obvotix.gui;

public interface CancelListener {
	public abstract void onCancel();
}
