package com.obvotix.core.filebrowser;

import org.apache.commons.net.ftp.FTPFile;

/**
 * General purpose listener for when listFolder completes.
 */

public interface ListListener
{
    /**
     * May fire before onFilesListed, right after the listing thread starts.
     */
    void onFolderReady();
    void onFilesListed(FTPFile[] files);
    void onListFailed();
}
