/*
 * Receives the Cancel button press from the loading dialog.
 */
package com.obvotix.gui.dialogs;

public interface LoadingCancelListener {
	
	public abstract void onCancel();
}
