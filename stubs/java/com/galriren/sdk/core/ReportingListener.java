/* Stand-in for the crash-report SDK's ReportingListener (a reporting service's callback): nothing here calls it. */
package com.galriren.sdk.core;

public interface ReportingListener {
}
