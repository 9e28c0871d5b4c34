/*
 * Refresh counterpart of FolderListCallback, with the same behaviour: it marks the root as
 * loading, shows listed files as items, or reports failure. onFilesListed can receive null when
 * listFiles threw.
 */
package com.obvotix.core.filebrowser;

import org.apache.commons.net.ftp.FTPFile;

import java.util.ArrayList;

final class RefreshListCallback implements ListListener
{
    final ExportFileBrowser owner;
    
    /** Cnstr */
    
    RefreshListCallback(ExportFileBrowser owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onFolderReady() 
    {
        this.owner.dialogHost.setLoading(this.owner.rootPath, true);
    }

    @Override
    public final void onFilesListed(FTPFile[] files)
    {
        ArrayList resources = ExportFileBrowser.toItemList (files);
        
        this.owner.showListing (resources);
    }

    @Override
    public final void onListFailed() 
    {
        this.owner.onListingFailed();
    }
}
