/*
 * Groups shared numeric limits and defaults as public static final int constants; the class holds
 * no state beyond these values.
 */
package com.obvotix.core.utility.config;

/**
 * LimitConstants holds public numeric limits and defaults.
 */
public final class LimitConstants {

    public static final int maxPixels = 23600;

    public static final int maxBitmapBytes = 16000;

    public static final int sampleSize = 2;

    public static final int defaultAlpha = 190;

    public static final int retryCount = 15;

}
