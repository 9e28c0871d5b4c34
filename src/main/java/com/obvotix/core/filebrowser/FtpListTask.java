package com.obvotix.core.filebrowser;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.IOException;

/**
 * Runs one listing on its own connection and reports the result to the listener.
 */
final class FtpListTask implements Runnable
{
    final FtpClientWrapper ftpClient;
    final FtpSettings connection;
    final ListListener listener;
    final String path;
    
    /** Cnstr */
    
    FtpListTask(FtpClientWrapper ftpClient, FtpSettings connection, ListListener listener, String path)
    {
        this.ftpClient = ftpClient;
        this.connection = connection;
        this.listener = listener;
        this.path = path;
    }
    
    @Override
    public void run()
    {
        boolean success = false;

        // Connect and list the folder on another thread.

        this.ftpClient.resetClient();

        // A failure code will be returned for inaccessible folders.

        success = this.ftpClient.connectClient (this.connection)
                && FTPReply.isPositiveCompletion (this.ftpClient.client.getReplyCode());

        if (success)
        {
            // Stays null if the listing throws, so the listener then gets null, not an empty
            // array.
            FTPFile[] files = null;

            // We have connected to the FTP host so we should be able to list the current folder.
            	
            try 
            {
                files = this.ftpClient.client.listFiles(path);
            }
            catch (IOException e) 
            {
                e.printStackTrace();
            }

            // Thread.interrupted also clears the interrupt flag. An interrupted listing reports
            // nothing, not even onListFailed.
            if (!Thread.interrupted()) 
            {
                if (this.listener != null)
                {
                    this.listener.onFilesListed (files);
                }
            } 

            this.ftpClient.disconnectClient();
            
            // Only this connected path clears the reference that isListing tests.
            this.ftpClient.listThread = null;
        }
        else if (this.listener != null)
        {
            this.listener.onListFailed();
        }
    }
}
