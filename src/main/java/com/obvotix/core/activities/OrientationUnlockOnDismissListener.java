/*
 * Dialog dismissal listener with the same effect as the reset listener: on dismissal the requested
 * orientation becomes sensor-driven, so the screen follows the device's rotation.
 */
package com.obvotix.core.activities;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

final class OrientationUnlockOnDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity activity;
	OrientationUnlockOnDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
