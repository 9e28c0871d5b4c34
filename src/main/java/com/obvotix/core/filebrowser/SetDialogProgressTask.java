/*
 * Runnable that carries one progress value, fixed at construction, and applies it to the browser's
 * progress dialog when run.
 */
package com.obvotix.core.filebrowser;

final class SetDialogProgressTask implements Runnable
{
    final ExportFileBrowser importer;
    final int progress;
    
    SetDialogProgressTask(ExportFileBrowser importer, int progress)
    {
        this.importer = importer;
        this.progress = progress;
    }
    
    @Override
    public final void run()
    {
        // The update is dropped while the browser holds no dialog.
        if(importer.progressDialog != null)
        {
            importer.progressDialog.setProgress(progress);
        }
    }
}
