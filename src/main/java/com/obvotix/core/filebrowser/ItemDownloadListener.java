/*
 * Watches one file download started by DownloadSelectedFilesTask. It posts the outcome to that
 * task's handler as a FileDoneTask or FileFailedTask.
 */
package com.obvotix.core.filebrowser;

import java.io.File;

final class ItemDownloadListener implements TransferListener
{
    final DownloadSelectedFilesTask parent;
    final FileItem item;
    final File file;
    /**
     * The same one-element array in which the task counted the enabled items.
     */
    final int[] counts;
    
    ItemDownloadListener(DownloadSelectedFilesTask parent, FileItem item, File file, int[] count)
    {
        this.parent = parent;
        this.item = item;
        this.file = file;
        this.counts = count;
    }
    
    @Override
    public final void onDownloadProgress(int progress)
    {
        parent.importer.postOnUiThread(parent.count);
    }
    
    @Override
    public final void onDownloadComplete()
    {
        parent.handler.post(new FileDoneTask(this));
    }
    
    @Override
    public final void onDownloadFailed()
    {
        parent.handler.post(new FileFailedTask(this));
        // Opening downloadDone releases the task's block(), so its loop moves on to the next file
        // after a failure.
        parent.downloadDone.open();
    }
}
