/*
 * Sends one local file to a remote path on the upload thread. It reports percentage progress for
 * each 4096-byte chunk, then completion or an error message. Each run opens its own session
 * through resetClient and connectClient and closes it with disconnectClient. Once a transfer has
 * run, it clears the cancel flag and the wrapper's upload thread reference.
 */
package com.obvotix.core.filebrowser;

import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FtpUploadTask implements Runnable
{
	final FtpClientWrapper ftpClient;
	final FtpSettings connection;
	final String localPath;
	final String remotePath;
	final UploadListener listener;

    /** Cnstr */

    FtpUploadTask(FtpClientWrapper ftpClient, String localPath, FtpSettings connection, String remotePath, UploadListener listener)
    {
        this.ftpClient = ftpClient;
        this.localPath = localPath;
        this.connection = connection;
        this.remotePath = remotePath;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // A cancel that comes before the thread runs skips everything: no listener call and no
        // flag reset.
        if (!ftpClient.uploadCancelled.get())
        {
        	File file = new File(localPath);
        	
        	InputStream inputStream = null;
        	OutputStream outputStream = null;

        	try
        	{
        		this.ftpClient.resetClient();
        		this.ftpClient.connectClient(connection);


        		inputStream = new FileInputStream(file);
        		// storeFileStream gives null when the server refuses the STOR, which is reported
        		// as an error below.
        		outputStream = this.ftpClient.client.storeFileStream(remotePath);

        		if(outputStream == null)
        		{
        			inputStream.close();
        			this.ftpClient.disconnectClient();
        			if(this.listener != null)
        				this.listener.onUploadError("outputStream is null");
        			// This early return skips the clean-up at the end of run, so it does the same
        			// clean-up here.
        			ftpClient.uploadCancelled.set(false);
        			this.ftpClient.uploadThread = null;
        			return;
        		}

        		byte[] buffer = new byte[4096];

        		int noOfBytes = 0;
        		int count = 0;
        		int progress = 0;
        		int fileSize = (int) file.length();
        		// Example: a 40960-byte file gives maxBytes 10. The first chunk reports 10 and the
        		// tenth 100; a file under 4096 bytes reports past 100, which the progress bar caps.
        		int maxBytes = fileSize / 4096;	

        		// The flag is checked after each read, so a cancel stops the copy at the next
        		// chunk.
        		while ((noOfBytes = inputStream.read(buffer)) != -1 && !ftpClient.uploadCancelled.get())
        		{
        			outputStream.write(buffer, 0, noOfBytes);

        			if(listener != null)
        			{
        				progress = (int)(((float) ++count / maxBytes) * 100);
        				listener.onUploadProgress(progress);
        			}
        		}

        		// Closing the data stream ends the upload, so the server can send the final reply
        		// read below.
        		outputStream.flush();
        		outputStream.close();

        		if(outputStream != null)
        			inputStream.close();

        		// Thread.interrupted clears the interrupt status. Completion needs no interrupt,
        		// no cancel and a positive final reply; in any other case this block calls no
        		// listener.
        		if(!Thread.interrupted())
        		{
        			if(!ftpClient.uploadCancelled.get() && FTPReply.isPositiveCompletion(this.ftpClient.client.getReply())){
        				if(this.listener != null)
        					this.listener.onUploadComplete();
        			}
        		}

        		this.ftpClient.disconnectClient();
			}
        	catch (Exception e)
        	{
        		// Clean-up here ignores its own failures, then passes the original exception's
        		// message to the listener.
        		try
				{
        			if(inputStream != null)
        				inputStream.close();
        			if(outputStream != null)
        			{
        				outputStream.flush();
        				outputStream.close();
        			}
				}
        		catch (IOException ex)
				{
				}

        		try
        		{
        			this.ftpClient.disconnectClient();
        		}
        		catch (Exception ex)
        		{
        		}

        		if(this.listener != null)
        			this.listener.onUploadError(e.getMessage());
			}

        	// Reached after both the normal path and the exception path, so the flag and thread
        	// reference are cleared whichever way the transfer ended.
        	ftpClient.uploadCancelled.set(false);

        	this.ftpClient.uploadThread = null;
        }

    }
}
