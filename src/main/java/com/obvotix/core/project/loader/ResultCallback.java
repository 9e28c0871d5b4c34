/*
 * Reports whether an operation succeeded through a single boolean callback.
 */
package com.obvotix.core.project.loader;

public interface ResultCallback {

    void onResult(boolean success);
}
