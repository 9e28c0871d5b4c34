/*
 * Callbacks through which SlideshowConverter reports whether a conversion finished or was
 * cancelled.
 */
package com.obvotix.core.conversion;

public interface ConversionListener
{
    void onSuccess();

    void onFailure();
}
