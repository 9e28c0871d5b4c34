package com.obvotix.core.filebrowser;

import com.obvotix.core.analytics.UrlConstants;
import com.obvotix.core.analytics.WebPageLoader;

final class OpenDocumentTask2 implements Runnable
{
    final ExportFileBrowser importer;
    
    OpenDocumentTask2(ExportFileBrowser importer)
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
