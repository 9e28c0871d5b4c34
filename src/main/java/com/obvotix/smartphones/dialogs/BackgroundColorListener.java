/*
 * Callback that receives picked red, green and blue values and a done signal.
 */
package com.obvotix.smartphones.dialogs;

public interface BackgroundColorListener {
    public void onColorSelected(int red, int green, int blue);

    public void onDone();
}
