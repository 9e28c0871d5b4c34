/*
 * Callback with no arguments and no result, invoked through its single run method.
 */
package com.obvotix.core.callbacks;

public interface ActionCallback {

    public void run();

}
