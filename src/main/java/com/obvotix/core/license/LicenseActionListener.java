/*
 * Receives the end result of a license activation: success or cancellation.
 */
package com.obvotix.core.license;

public interface LicenseActionListener {
    void onSuccess();
    void onCancel();
}
