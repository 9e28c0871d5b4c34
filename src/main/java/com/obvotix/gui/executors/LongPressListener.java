/*
 * Receives the long press that LongPressTask reports after the timeout.
 */
package com.obvotix.gui.executors;

public interface LongPressListener {
    public void onLongPress();
}
