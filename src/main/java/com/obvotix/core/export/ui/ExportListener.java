/*
 * Notified once an export ends without a cancel, through ExportCallbackAdapter.onStart.
 */
package com.obvotix.core.export.ui;

public interface ExportListener {

    public void onFinished();

}
