/*
 * Callbacks the transfer tasks call: completions through the browser's handler, and failures and
 * errors directly from worker threads.
 */
package com.obvotix.core.dropbox;

import java.io.File;
import java.util.List;

public interface TransferListener {
    void onDownloadFailed(DropboxItem dropboxItem);

    void onDownloadProgress(int percent);

    void onDownloaded(File file, DropboxItem dropboxItem);

    void onError();

    void onListed(List<DropboxItem> items);

    void onUploadProgress(int percent);

    void onUploaded(String path);
}
