/* Stand-in for the crash-report SDK's PinningInfoProvider (certificate pinning of the reporting service): nothing here reads it. */
package com.galriren.sdk.core;

public interface PinningInfoProvider {
}
