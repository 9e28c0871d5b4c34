/*
 * Downloads the media at the URL held in contents into a local file at scopedPath, on whatever
 * thread runs it, and reports the outcome through the owner's listener. The owner supplies three
 * things: the Drive service, whose transport and request initializer the downloader reuses; an
 * optional openStreams collection that receives the output stream; and the listener. A download
 * that finishes without error or interrupt ends in onSuccess with the MIME type and path. An
 * interrupt or any exception ends in onDownloadComplete instead.
 */
package com.obvotix.core.drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class FileWriteTask implements Runnable {

	final GoogleDriveManager owner; 
	final String scopedPath;
	final String mimeType;
	final long size;
	final String contents;

	FileWriteTask(GoogleDriveManager inManager, String inScopedPath, String inMimeType, long inSize, String inContents)
	{
		owner = inManager;
		scopedPath = inScopedPath;
		mimeType = inMimeType;
		size = inSize;
		contents = inContents;
	}
	public final void run() 
	{
		OutputStream osStream = null;
		try
		{
			// FileOutputStream creates the file, or truncates an existing one, before any byte
			// arrives.
			osStream = new FileOutputStream (new File(scopedPath));
			if (owner.openStreams != null)
				owner.openStreams.add(osStream);
			
			com.google.api.client.googleapis.media.MediaHttpDownloader downloader = new com.google.api.client.googleapis.media.MediaHttpDownloader(owner.driveService.getRequestFactory().getTransport(),owner.driveService.getRequestFactory().getInitializer() );
			// With direct download off, the downloader fetches the media in ranged requests of the
			// chunk size set below and reports progress to the owner's listener.
			downloader.setDirectDownloadEnabled(false);
			downloader.setProgressListener(new TransferProgressListener(owner));
			downloader.setChunkSize(com.google.api.client.googleapis.media.MediaHttpUploader.MINIMUM_CHUNK_SIZE);
			
			com.google.api.client.http.GenericUrl clientContent= new com.google.api.client.http.GenericUrl (
					contents);
			
			downloader.download(clientContent,osStream);
			
			osStream.flush();
			osStream.close();
			
			// Thread.interrupted clears the flag as it tests it, so an interrupt raised during the
			// download skips onSuccess and reports only onDownloadComplete.
			if (Thread.interrupted())
			{
				if (owner.listener != null)
					owner.listener.onDownloadComplete(scopedPath);
				return;
			}
			if (owner.listener != null)
				owner.listener.onSuccess(mimeType,scopedPath);
						

		}
		catch (Exception ex)
		{
			if (owner.listener != null)
				owner.listener.onDownloadComplete(scopedPath);
			if (osStream != null)
			{
				try { osStream.flush(); }
				catch (IOException ex1) { }
				try { osStream.close(); }
				catch (IOException ex1) { }
			}
		}

	}
}
