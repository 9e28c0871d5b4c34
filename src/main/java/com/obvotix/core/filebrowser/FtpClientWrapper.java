/*
 * Runs FTP listing, upload and download on their own threads through one shared commons-net
 * FTPClient, and checks whether a remote file exists. Each task starts with resetClient and
 * connectClient and ends with disconnectClient. So every operation opens a fresh session and
 * replaces whatever session the shared client held. Cancelling works through thread interrupts
 * plus the upload and download flags, which the transfer loops check after each 4096-byte chunk.
 */
package com.obvotix.core.filebrowser;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FtpClientWrapper 
{
	/**
	 * Given to the client in connectClient; the transfer tasks use their own 4096-byte arrays.
	 */
	private static final int BUFFER_SIZE = 4096;
	
    // Low level FTP client.

    FTPClient client;

    // Operations we are asynchronously running.

    Thread uploadThread;
    /**
     * Set by listDirectory; FtpListTask sets it back to null after a connected listing, and
     * isListing reports on it.
     */
    Thread listThread;
    private Thread downloadThread;
    
    // Can be cancelled if needed.

    AtomicBoolean uploadCancelled;
    /**
     * Atomic because cancel calls set them on one thread while the transfer thread reads them
     * after every chunk.
     */
    AtomicBoolean downloadCancelled;
    
    /** Cnstr */
    
    public FtpClientWrapper()
    {
        this.client = null;

        this.uploadThread = null;
        this.listThread = null;
        this.downloadThread = null;
        
        // downloadFile clears its flag before each start, and FtpManager.uploadFile clears the
        // upload flag through clearUploadCancel.
        this.uploadCancelled = new AtomicBoolean(false);
        this.downloadCancelled = new AtomicBoolean(false);
    }

    /**
     * List a folder on the FTP server.
     */

    public final void listDirectory(FtpSettings settings, String remoteDirectory, ListListener listener)
    {
        // A null directory starts nothing, and the listener is never called.
        if (remoteDirectory != null)
        {
            this.listThread = new Thread(new FtpListTask(this, settings, listener, remoteDirectory));
            this.listThread.start();
        }
    }

    public final void cancelListing()
    {
        if (this.listThread != null)
        {
            // Only interrupts; FtpListTask checks the interrupt after listFiles returns and then
            // skips onFilesListed, but still disconnects.
            this.listThread.interrupt();
        }
    }

    public final boolean isListing()
    {
        boolean isListing = (this.listThread != null);

        return isListing;
    }
    
    public final void uploadFile(FtpSettings settings, String localFile, String remoteFile, UploadListener listener)
    {
        // Null paths return silently here, whereas downloadFile throws for the same case.
        if (localFile == null || remoteFile == null)
            return;

        // The task reads uploadCancelled first and skips the whole transfer if it is already set.
        final FtpUploadTask uploadTask = new FtpUploadTask(this, localFile, settings, remoteFile, listener);
        
        this.uploadThread = new Thread(uploadTask);
        
        this.uploadThread.start();
    }

    public final void cancelUpload() 
    {
    	if (this.uploadThread != null)
        {
    		this.uploadThread.interrupt();

    		this.uploadThread = null;
        }
    	
    	// Set even when no thread is recorded; FtpUploadTask puts it back to false when it
    	// finishes a transfer.
    	this.uploadCancelled.set(true);
    }

    /**
     * FtpManager calls this before each upload so a cancel left from an earlier transfer does not
     * make the new task skip.
     */
    public final void clearUploadCancel() 
    {
    	this.uploadCancelled.set(false);
    }
    
    /**
     * Download the remote file to the local path.
     */

    public final void downloadFile(FtpSettings connection, String localFile, String remoteFile, int totalSize, TransferListener callback)
    {

	    // Unlike uploadFile, null paths throw here on the caller's thread, before any thread
	    // starts.
	    if (localFile == null || remoteFile == null)
            throw new NullPointerException ("FTPUtils donwloadFile(): localFilePath or remoteFilePath is null");

        // Clearing first means a cancelDownload issued before this call does not stop the new
        // transfer.
        this.downloadCancelled.set(false);
              
		this.downloadThread = new Thread(new FtpDownloadTask(this, connection, localFile, remoteFile, totalSize, callback));
        
        this.downloadThread.start();
    }
    
    public final void cancelDownload() 
    {
    	if (this.downloadThread != null)
        {
    		// An interrupt does not end a blocking socket read, so the flag set below is what
    		// stops the copy loop at its next chunk.
    		this.downloadThread.interrupt();
        }
    	
    	this.downloadCancelled.set(true);
    }

    final boolean fileExists(FtpSettings settings, String filePath) throws IOException
    {
        // Opens a separate session for each check, replacing any session the shared client held.
        this.resetClient();

        this.connectClient (settings);

        // Starts a RETR; a non-null stream means the server accepted it.
        InputStream inputStream = this.client.retrieveFileStream (filePath);
        
        // The response code will be 550 if the file is not on the server

        int code = this.client.getReplyCode();
        
        if (inputStream != null)
        {
            // The data is never read; closing the stream, then the ABOR and QUIT sent by
            // disconnectClient, end the transfer.
            inputStream.close();
        }

        this.disconnectClient();

        // An IOException from retrieveFileStream or close reaches the caller instead of a result.
        return (inputStream != null && code != 550);
    }

    final void resetClient()
    {
        this.disconnectClient();

        // Disconnecting first closes the old session before a new, unconnected FTPClient replaces
        // it.
        this.client = new FTPClient();
    }

    private boolean isClientConnected()
    {
        boolean connected = false;

        if (this.client != null)
        {
            connected = this.client.isConnected();
        }

        return connected;
    }

    /**
     * Throws if no client was created through resetClient. Any exception gives false; when isConnected()
     * returns true nothing is sent and the result is true.
     */
    final boolean connectClient(FtpSettings connection)
    {
        boolean success = true;

        if(this.client == null)
            throw new NullPointerException("FTPUtils connectFTP(): mFTPClient is null");

        try
        {
            if (!this.client.isConnected())
            {
                // Set before connect so that the new session uses this encoding for file names on
                // the control channel.
                this.client.setControlEncoding("EUC_KR");

                this.client.connect(connection.ftpIp, connection.port);

                // The result is the login answer; passive mode and binary type are still set when
                // login is refused.
                success = this.client.login(connection.ftpId, connection.ftpPassword);
                
                // Passive mode makes the client open the data connections, and binary type passes
                // file bytes unchanged.
                this.client.enterLocalPassiveMode();
                
                this.client.setFileType(FTP.BINARY_FILE_TYPE);
                this.client.setBufferSize(BUFFER_SIZE);
            }
        }
        catch(SocketException e)
        {
            success = false;
        }
        catch(Exception e)
        {
            success = false;
        }

        return success;
    }
	
    final void disconnectClient()
    {
        if (this.client != null)
        {
            // Failures while closing the session are ignored.

            try
            {
                // ABOR ends any transfer left open, such as the unread stream from fileExists,
                // before QUIT closes the session.
                this.client.sendCommand(FTPCmd.ABOR, null);
            }
            catch (IOException e) { }

            try
            {
                this.client.sendCommand(FTPCmd.QUIT, null);
            }
            catch (Exception e) { }

            if (this.client != null && this.client.isConnected())
            {
                try
                {
                    this.client.disconnect();
                }
                catch (Exception e) { }
            }

            // With no client left, the next operation must call resetClient first, or
            // connectClient throws.
            this.client = null;
        }
    }
}
