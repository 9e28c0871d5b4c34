/*
 * Receives the save prompt's result: yes or no through onAnswer, or onCancel.
 */
package com.obvotix.smartphones.dialogs;

public interface SaveProjectListener
{
	public abstract void onAnswer(boolean answer);
	public abstract void onCancel();
}
