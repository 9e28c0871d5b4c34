/*
 * After the popup is dismissed, this sets the activity's requested orientation to 4, undoing any
 * orientation held while the popup was open.
 */
package com.obvotix.core.activities;

import com.obvotix.gui.executors.PopupDismissListener;

final class OrientationLockCallback implements PopupDismissListener {
    final MainActivity activity;

    OrientationLockCallback(MainActivity activity) {
        this.activity = activity;
    }

    public final void onDismissed() {
        activity.setRequestedOrientation(4);
    }
}
