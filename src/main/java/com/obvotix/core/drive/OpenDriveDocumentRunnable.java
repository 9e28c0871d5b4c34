/*
 * Reports the document at path to the activity service as an import start, then calls openImport
 * on a new WebPageLoader with GDrive and Document.
 */
package com.obvotix.core.drive;

import com.obvotix.core.CoreServices;
import com.obvotix.core.analytics.WebPageLoader;

final class OpenDriveDocumentRunnable implements Runnable
{
    final String path;
    final DriveBrowserPresenter owner;
    
     OpenDriveDocumentRunnable(DriveBrowserPresenter presenter, String p) 
     {
        owner = presenter;
        path = p;
     }
    
     @Override
    public final void run() 
    {
       CoreServices.getInstance().getActivityService().onImportStarted(path);                                           
       new WebPageLoader().openImport("GDrive", "Document");
    }
}
