/*
 * Callback interface receiving a point as integer x and y coordinates.
 */
package com.obvotix.gui.executors;

public interface OnPointChangedListener {
    void onPointChanged(int x, int y);
}
