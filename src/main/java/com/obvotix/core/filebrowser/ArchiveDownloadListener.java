/*
 * Relays one file's transfer events to ExportFileBrowser using the item and target file fixed at
 * construction. Progress goes to updateProgress, completion passes the item and the file's
 * absolute path to onFileReceived, and failure passes only that path to onDownloadFailed.
 */
package com.obvotix.core.filebrowser;

import java.io.File;

final class ArchiveDownloadListener implements TransferListener
{
    final ExportFileBrowser importer;
    final FileItem item;
    final File file;
    
    ArchiveDownloadListener(ExportFileBrowser importer, FileItem item, File file)
    {
        this.importer = importer;
        this.item = item;
        this.file = file;
    }
    
    @Override
    public final void onDownloadProgress(int progress)
    {
        importer.updateProgress(progress);
    }
    
    @Override
    public final void onDownloadComplete()
    {
        importer.onFileReceived(item,file.getAbsolutePath());
    }
    
    @Override
    public final void onDownloadFailed()
    {
        importer.onDownloadFailed(file.getAbsolutePath());
    }
}
