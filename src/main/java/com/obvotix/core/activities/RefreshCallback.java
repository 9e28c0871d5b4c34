/*
 * Public callback with one no-argument method, onRefresh, for refresh notifications.
 */
package com.obvotix.core.activities;

public interface RefreshCallback {
    void onRefresh();
}
