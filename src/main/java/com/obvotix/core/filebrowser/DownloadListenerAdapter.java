/*
 * Passes download events to the browser, adding the item and the file's absolute local path.
 * FtpDownloadTask calls it on the download thread, not on the caller's.
 */
package com.obvotix.core.filebrowser;

import java.io.File;

final class DownloadListenerAdapter implements TransferListener
{
    final ExportFileBrowser owner;
    final FileItem item;
    final File file;

    /** Cnstr */

    DownloadListenerAdapter(ExportFileBrowser owner, FileItem item, File file)
    {
        this.owner = owner;
        this.item = item;
        this.file = file;

    }

    @Override
    public final void onDownloadProgress(int progress)
    {
        // The value is the percentage from FtpDownloadTask, which can go past 100 when totalSize
        // is smaller than the real file.
        owner.updateProgress(progress);
    }

    @Override
    public final void onDownloadComplete()
    {
        owner.onFileReceived(item, file.getAbsolutePath());
    }

    @Override
    public final void onDownloadFailed()
    {
        owner.onDownloadFailed(file.getAbsolutePath());
    }
}
