package com.obvotix.core.intents;

import android.content.pm.ActivityInfo;

import com.obvotix.core.CoreServices;

/**
 * Posted once at the end of a run. It allows new runs and frees the screen to rotate again with
 * the sensor.
 */
final class OrientationRestorer implements Runnable {
    final SlideExportController owner;

    OrientationRestorer(SlideExportController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.busy.set(false);
        CoreServices.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
