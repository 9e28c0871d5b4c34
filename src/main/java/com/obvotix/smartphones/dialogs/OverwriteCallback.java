/*
 * Outcome of OverwriteProjectDialog: onOverwrite comes from the confirm button and onCancel from
 * the cancel button.
 */
package com.obvotix.smartphones.dialogs;

public interface OverwriteCallback
{

	public abstract void onCancel();

	public abstract void onOverwrite();
}
