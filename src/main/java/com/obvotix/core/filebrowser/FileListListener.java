/*
 * Handles a folder listing for ExportFileBrowser. When the folder is ready, it marks the root path
 * as loading. When files arrive, it converts them to items, shows them, and then records the
 * project name as the current path.
 */
package com.obvotix.core.filebrowser;

import org.apache.commons.net.ftp.FTPFile;

import java.util.ArrayList;

final class FileListListener implements ListListener
{
    final ExportFileBrowser importer;
    final String projectName;
    
    FileListListener(ExportFileBrowser importer, String projectName)
    {
        this.importer = importer;
        this.projectName = projectName;
    }
    
    @Override
    public final void onFolderReady()
    {
        importer.dialogHost.setLoading(importer.rootPath,true);
    }
    
    @Override
    public final void onFilesListed(FTPFile[] files)
    {
        ArrayList<FileItem> list = importer.toItemList(files);
        importer.showListing(list);
        // Set after showListing, so the shown path switches to projectName only once the new items
        // are on screen.
        importer.currentPath = projectName;
        importer.dialogHost.setPath(importer.rootPath,importer.currentPath);
    }
    
    @Override
    public final void onListFailed()
    {
        importer.onListingFailed();
    }
}
