/*
 * Receives a resolved remote path once a background search finishes.
 */
package com.obvotix.core.filebrowser;

public interface PathCallback
{
    void onPath(String path);
}
