/*
 * Receives the color chosen on a picker as a packed int.
 */
package com.obvotix.smartphones.views;

public interface ColorSelectionListener {
	public void onColorSelected(int color);
}
