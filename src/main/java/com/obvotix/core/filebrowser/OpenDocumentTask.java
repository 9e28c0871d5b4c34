/*
 * Starts a document import: it gives the local path to the activity service, then calls
 * WebPageLoader.openImport with the source and the "Document" kind.
 */
package com.obvotix.core.filebrowser;

import com.obvotix.core.CoreServices;
import com.obvotix.core.analytics.WebPageLoader;

final class OpenDocumentTask implements Runnable
{
    final ExportFileBrowser owner; 
    final String path;
    
    /** Cnstr */
    
    OpenDocumentTask(ExportFileBrowser owner, String path)
    {
        this.owner = owner;
        this.path = path;
    }
    
    @Override
    public final void run()
    {
        CoreServices.getInstance().getActivityService().onImportStarted(path);

        new WebPageLoader().openImport(
                "Futureclassroom",
                "Document");
    }
}
