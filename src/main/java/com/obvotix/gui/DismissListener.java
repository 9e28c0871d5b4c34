/*
 * Notifies a listener that a dismissal happened; takes no arguments.
 */
package com.obvotix.gui;

public interface DismissListener {
	public abstract void onDismiss();
}
