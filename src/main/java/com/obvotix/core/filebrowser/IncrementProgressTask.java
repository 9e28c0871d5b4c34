/*
 * Runnable that raises the browser's progress dialog by one step from its current value, rather
 * than setting it to a given total.
 */
package com.obvotix.core.filebrowser;

final class IncrementProgressTask implements Runnable
{
    final ExportFileBrowser importer;
    IncrementProgressTask(ExportFileBrowser importer)
    {
        this.importer = importer;
    }
    
    @Override
    public final void run()
    {
        importer.progressDialog.setProgress(importer.progressDialog.getProgress() + 1);
    }
}
