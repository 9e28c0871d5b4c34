/*
 * Single-method callback that receives the text a user entered.
 */
package com.obvotix.smartphones.dialogs;

public interface StringListener
{
	public abstract void onTextEntered(String text);
}
