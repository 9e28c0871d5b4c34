/* Stand-in for the beacon SDK's logger: writes to the Android log. */
package com.estimote.sdk.logging;

import android.util.Log;

public final class Logger {
    private static final String TAG = "BeaconSDK";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
