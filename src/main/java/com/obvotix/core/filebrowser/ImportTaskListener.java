/*
 * Forwards upload events to ExportFileBrowser. Completion goes to onUploadSuccess, an error and
 * its path go to onUploadFailed, and each progress value goes to postOnUiThread.
 */
package com.obvotix.core.filebrowser;

final class ImportTaskListener implements UploadListener
{
    final ExportFileBrowser importer;
    
    ImportTaskListener(ExportFileBrowser importer)
    {
        this.importer = importer;
    }
    
    @Override
    public final void onUploadComplete()
    {
        importer.onUploadSuccess();
    }
    
    @Override
    public final void onUploadError(String path)
    {
        importer.onUploadFailed(path);
    }
    
    @Override
    public final void onUploadProgress(int progress)
    {
        importer.postOnUiThread(progress);
    }
}
