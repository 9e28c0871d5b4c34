/*
 * Callbacks from MoreOptionsDialog; onCancel also fires whenever the dialog closes, including
 * right after save or export.
 */
package com.obvotix.smartphones.dialogs;

public interface MoreOptionsCallback
{

	public abstract void onSave();
	public abstract void onExport();
	public abstract void onCancel();
}
