/* Stand-in for the beacon SDK's argument check. */
package com.estimote.sdk.util;

public final class Preconditions {
    public static void checkArgument(boolean condition, String message) {
        if (!condition)
            throw new IllegalArgumentException(message);
    }
}
