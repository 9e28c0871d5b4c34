/*
 * Receives a tap that LongPressDetector reports on release.
 */
package com.obvotix.gui.executors;

public interface TapListener {
    public void onTap();
}
