/*
 * Copies one remote file to a local path on the download thread. It reports percentage progress
 * for each 4096-byte chunk, then completion or failure. Each run opens its own session through
 * resetClient and connectClient, and closes it with disconnectClient on both the normal and the
 * exception path.
 */
package com.obvotix.core.filebrowser;

import org.apache.commons.net.ftp.FTPReply;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class FtpDownloadTask implements Runnable
{
	final FtpClientWrapper ftpClient;
	final FtpSettings connection;
	// Copy the FTP file to this local path.
	final String localPath;
	final String remotePath;
	/**
	 * Expected size in bytes, used only to scale progress.
	 */
	final int totalSize;

	// Loading progress callback.
	final TransferListener listener;

	/** Cnstr */

	FtpDownloadTask(FtpClientWrapper ftpClient, FtpSettings connection, String localPath, String remotePath, int totalSize, TransferListener listener)
	{
		this.ftpClient = ftpClient;
		this.connection = connection;
		this.localPath = localPath;
		this.remotePath = remotePath;
		this.totalSize = totalSize;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;

		boolean success = false;

		try
		{
			ftpClient.resetClient();
			ftpClient.connectClient(connection);

			// The local file is created or truncated before the remote stream is opened.
			outputStream = new BufferedOutputStream(new FileOutputStream(localPath));
			inputStream = ftpClient.client.retrieveFileStream(remotePath);
			
			byte[] buffer = new byte[4096];
			
			int noOfBytes = 0;
			int count = 0;
			int progress = 0;

			// Example: totalSize 40960 gives maxBytes 10. Because count rises after each report,
			// the chunks report 0, 10, up to 90. The floor of 1 avoids dividing by zero for files
			// under 4096 bytes.
			int maxBytes = Math.max(1, totalSize / 4096);

			// The read happens before the flag check, so a cancel stops the copy at the next chunk
			// boundary.
			while((noOfBytes = inputStream.read(buffer)) != -1 && !ftpClient.downloadCancelled.get())
			{
				outputStream.write(buffer, 0, noOfBytes);

				if(listener != null)
				{
					progress = (int)(((float) count / maxBytes) * 100);
					listener.onDownloadProgress(progress);
				}
				
				count++;
			}

			if(inputStream != null)
			{
				outputStream.flush();
				outputStream.close();
			}

			inputStream.close();

			// Thread.interrupted also clears the interrupt status. Success needs no interrupt, no
			// cancel and a positive final server reply for the RETR.
			if(!Thread.interrupted() && !ftpClient.downloadCancelled.get())
			{
				success = FTPReply.isPositiveCompletion(this.ftpClient.client.getReply());
			}

			// The session is closed before the listener hears the result.
			ftpClient.disconnectClient();

			if(success)
			{
				if(listener != null)
					listener.onDownloadComplete();
			}
			else if(listener != null)
				listener.onDownloadFailed();

			// Cleared after reporting so a cancel does not carry into the next transfer.
			ftpClient.downloadCancelled.set(false);
		}
		catch (Exception e) 
		{
			// Streams and session are closed as far as possible, each failure ignored, before the
			// listener is told the download failed.
			try
			{
				if(inputStream != null)
				{
					inputStream.close();
				}
				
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
				ftpClient.disconnectClient();
			}
			catch (Exception ex)
			{

			}

			if(listener != null)
				listener.onDownloadFailed();
		}
	}
}
