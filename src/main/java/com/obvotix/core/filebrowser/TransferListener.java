/*
 * Receives download events; FtpDownloadTask sends a percentage per chunk, then one completion or
 * failure call.
 */
package com.obvotix.core.filebrowser;

/**
 * General transfer interface.
 */

public interface TransferListener
{
    void onDownloadProgress(int progess);
    void onDownloadComplete();
    void onDownloadFailed();
}
