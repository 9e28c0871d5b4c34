/*
 * Completion step for a color change: rebuilds the sorter grid, then releases the portrait lock
 * using the activity captured by the listener.
 */
package com.obvotix.smartphones.texttool;

import android.content.pm.ActivityInfo;

final class ColorPickRunnable implements Runnable {
    final ColorPickListener colorPicker;

    ColorPickRunnable(ColorPickListener colorPicker) {
        this.colorPicker = colorPicker;
    }

    public final void run() {
        colorPicker.owner.refresh();
        // revert to editor's
        colorPicker.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
