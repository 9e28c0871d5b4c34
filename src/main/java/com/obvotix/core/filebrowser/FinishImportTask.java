/*
 * Runnable that resets ExportFileBrowser's listing each time it runs.
 */
package com.obvotix.core.filebrowser;

final class FinishImportTask implements Runnable
{
    final ExportFileBrowser importer;
    FinishImportTask(ExportFileBrowser importer)
    {
        this.importer = importer;
    }
    
    @Override
    public final void run()
    {
        importer.resetListing();
    }
}
