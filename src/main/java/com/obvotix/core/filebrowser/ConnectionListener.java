/*
 * Outcome of an asynchronous connect attempt: exactly one of the two calls reports it.
 */
package com.obvotix.core.filebrowser;

public interface ConnectionListener
{
    void onConnected();
    void onConnectFailed();
}
