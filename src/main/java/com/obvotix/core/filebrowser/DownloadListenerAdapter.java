package com.obvotix.core.filebrowser;

import java.io.File;

/**
 * Forwards FTP transfer events to the browser, adding the item and the local path the download was
 * started for.
 */
final class DownloadListenerAdapter implements TransferListener
{
    final FileBrowser owner;
    final FileItem item;
    final File file;

    /** Cnstr */

    DownloadListenerAdapter(FileBrowser owner, FileItem item, File file)
    {
        this.owner = owner;
        this.item = item;
        this.file = file;

    }

    @Override
    public final void onDownloadProgress(int progress)
    {
        owner.onDownloadProgress(progress);
    }

    @Override
    public final void onDownloadComplete()
    {
        owner.onFileDownloadComplete(item, file.getAbsolutePath());
    }

    @Override
    public final void onDownloadFailed()
    {
        owner.onFileDownloadFailed(file.getAbsolutePath());
    }
}
