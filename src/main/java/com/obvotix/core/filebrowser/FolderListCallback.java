package com.obvotix.core.filebrowser;

import org.apache.commons.net.ftp.FTPFile;

import java.util.ArrayList;

/**
 * Handles events exactly like RefreshListCallback: shows the root folder, converts listed entries,
 * forwards failures.
 */
final class FolderListCallback implements ListListener
{
    final FileBrowser owner;

    /** Cnstr */

    FolderListCallback(FileBrowser owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFolderReady() 
    {
        this.owner.dialogHost.showFolder(this.owner.rootPath, true);
    }

    @Override
    public void onFilesListed(FTPFile[] files)
    {
        ArrayList resources = FileBrowser.toFileItems (files);

        this.owner.onFileListDownloadComplete (resources);
    }

    @Override
    public void onListFailed() 
    {
    	this.owner.onFileListDownloadFailed();
    }
}
