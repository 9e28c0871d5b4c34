/*
 * Callback that receives a color chosen in the picker as an int.
 */
package com.obvotix.core.tools.drawingtool;

public interface ColorListener {
    void onColorSelected(int color);
}
