/*
 * Two-way outcome callback: exactly one of success or failure is meant to be reported.
 */
package com.obvotix.core.filebrowser;

public interface ResultListener
{
    public void onSuccess();
    public void onFailure();
}
