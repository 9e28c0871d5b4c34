/* Stand-in for the pen SDK's SsdkUnsupportedException: the device does not support the SDK. */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public static final int DEVICE_NOT_SUPPORTED = 1;
    private final int type;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
