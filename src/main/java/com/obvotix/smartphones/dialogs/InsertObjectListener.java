/*
 * Callbacks for the choices InsertObjectDialog offers; each button listener calls one of them
 * before the dialog slides out.
 */
package com.obvotix.smartphones.dialogs;

public interface InsertObjectListener
{
	public abstract void onCancel();
	public abstract void onFileSelected();
	public abstract void onPhotoSelected();
	public abstract void onCameraSelected();
	public abstract void onWebSelected();
	public abstract void onVideoSelected();
}
