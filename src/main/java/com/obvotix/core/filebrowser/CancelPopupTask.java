/*
 * Runnable that, when run, cancels the dialog host held by the browser passed to its constructor.
 */
package com.obvotix.core.filebrowser;

final class CancelPopupTask implements Runnable
{
    final ExportFileBrowser importer;
    CancelPopupTask(ExportFileBrowser importer)
    {
        this.importer = importer;
    }

    @Override
    public final void run()
    {
        importer.dialogHost.cancel();
    }
}
