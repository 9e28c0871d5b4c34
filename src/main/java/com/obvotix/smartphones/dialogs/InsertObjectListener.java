package com.obvotix.smartphones.dialogs;

/**
 * Clicks in InsertObjectDialog take effect only while an instance is set.
 */
public interface InsertObjectListener
{
	public abstract void onCancel();
	public abstract void onExistingFile();
	public abstract void onExistingPhoto();
	public abstract void onCameraPicture();
	public abstract void onWebview();
}
