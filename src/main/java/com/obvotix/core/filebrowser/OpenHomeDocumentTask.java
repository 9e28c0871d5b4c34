/*
 * Runnable that closes the browser's dialog, asks the home activity to import resources with the
 * browser's progress tracker, then opens a web import page from fixed URL constants.
 */
package com.obvotix.core.filebrowser;

import com.obvotix.core.analytics.UrlConstants;
import com.obvotix.core.analytics.WebPageLoader;

final class OpenHomeDocumentTask implements Runnable
{
    final ExportFileBrowser importer;
    
    OpenHomeDocumentTask(ExportFileBrowser importer)
    {
        this.importer = importer;
    }
    
    @Override
    public final void run()
    {
        importer.dialogHost.cancel();
        importer.homeActivityRef.get().importResources(importer.progressTracker);
        new WebPageLoader().openImport(UrlConstants.FUTURECLASSROOM, UrlConstants.DOCUMENT);
    }
}
