/*
 * Results of MovieNameDialog: onConfirm receives the entered name, and onCancel follows the cancel
 * button.
 */
package com.obvotix.smartphones.dialogs;

public interface MovieNameCallback
{

	public abstract void onCancel();

	public abstract void onConfirm(String s);
}
