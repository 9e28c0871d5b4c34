/*
 * Dialog dismissal listener that makes the requested orientation sensor-driven, so after the
 * dialog closes the activity rotates with the device, whatever orientation was requested before.
 */
package com.obvotix.core.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

final class OrientationResetOnDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;
    OrientationResetOnDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
