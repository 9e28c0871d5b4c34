/*
 * Single-method callback that DrawingController invokes from its onStrokeStarted method.
 */
package com.obvotix.core.tools.drawingtool;

public interface DrawingCallback {
    void onFinished();
}
