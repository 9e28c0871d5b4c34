/*
 * Reports a failed item download to the parent's importer, using the absolute path of the local
 * file.
 */
package com.obvotix.core.filebrowser;

final class FileFailedTask implements Runnable
{
    final ItemDownloadListener holder;

    /** Cnstr */

    FileFailedTask(ItemDownloadListener holder)
    {
        this.holder = holder;
    }

    @Override
    public final void run()
    {
        holder.parent.importer.onDownloadFailed(holder.file.getAbsolutePath());
    }
}
