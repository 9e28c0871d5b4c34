/*
 * Turns folder listing results into browser items and shows them, or reports the failure.
 * onFilesListed runs on the list thread, and files can be null when listFiles threw.
 */
package com.obvotix.core.filebrowser;

import org.apache.commons.net.ftp.FTPFile;

import java.util.ArrayList;

final class FolderListCallback implements ListListener
{
    final ExportFileBrowser owner;

    /** Cnstr */

    FolderListCallback(ExportFileBrowser owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFolderReady() 
    {
        // Called as soon as the list thread starts, before any result exists.
        this.owner.dialogHost.setLoading(this.owner.rootPath, true);
    }

    @Override
    public void onFilesListed(FTPFile[] files)
    {
        ArrayList resources = ExportFileBrowser.toItemList (files);

        this.owner.showListing (resources);
    }

    @Override
    public void onListFailed() 
    {
    	this.owner.onListingFailed();
    }
}
