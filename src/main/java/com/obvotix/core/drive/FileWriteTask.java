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
			osStream = new FileOutputStream (new File(scopedPath));
			if (owner.openStreams != null)
				owner.openStreams.add(osStream);
			
			com.google.a.a.c.h.a_2 downloader = new com.google.a.a.c.h.a_2(owner.driveService.d().a(),owner.driveService.d().b() );
			downloader.a();
			downloader.a(new TransferProgressListener(owner));
			downloader.b();
			
			com.google.a.a.d.l clientContent= new com.google.a.a.d.l (
					contents);
			
			downloader.a(clientContent,osStream);
			
			osStream.flush();
			osStream.close();
			
			if (Thread.interrupted())
			{
				if (owner.listener != null)
					owner.listener.onDownloadFailed(scopedPath);
				return;
			}
			if (owner.listener != null)
				owner.listener.onDownloadCompleted(mimeType,scopedPath);
						

		}
		catch (Exception ex)
		{
			if (owner.listener != null)
				owner.listener.onDownloadFailed(scopedPath);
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
