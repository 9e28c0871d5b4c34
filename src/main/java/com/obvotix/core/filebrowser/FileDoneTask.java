package com.obvotix.core.filebrowser;

/**
 * Reports one finished download to the browser and advances the shared completion count.
 */
final class FileDoneTask implements Runnable
{
    final ItemDownloadListener holder;

    /** Cnstr */

    FileDoneTask(ItemDownloadListener holder)
    {
        this.holder = holder;
    }

    @Override
    public final void run()
    {
        holder.parent.importer.onFileReceived(holder.item, holder.file.getAbsolutePath());

        ++holder.parent.count;

        // Every finish, the last included, releases the worker waiting to start the next file.
        holder.parent.downloadDone.open();
    }
}
