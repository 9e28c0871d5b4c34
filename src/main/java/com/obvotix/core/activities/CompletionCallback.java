/*
 * Callback with a single no-argument method, onCompleted, that an implementer uses to signal that
 * some work has finished.
 */
package com.obvotix.core.activities;

public interface CompletionCallback
{
    void onCompleted();
}
