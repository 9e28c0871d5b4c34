/*
 * Stand-in for the pen SDK's Spen (a pen device): this machine has no pen, so initialize refuses
 * as the SDK does on an unsupported device and no feature is enabled.
 */
package com.samsung.android.sdk.pen;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spen {
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("This device has no pen", SsdkUnsupportedException.DEVICE_NOT_SUPPORTED);
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
