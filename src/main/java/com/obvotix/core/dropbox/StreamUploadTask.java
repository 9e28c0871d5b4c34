/*
 * Uploads a local file to a remote path in one put request on a worker thread, reporting progress
 * through the browser's listener. Only a result with a non-zero byte count posts a
 * StreamUploadCompletion; every exception is swallowed, so a failed upload produces no callback at
 * all.
 */
package com.obvotix.core.dropbox;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class StreamUploadTask implements Runnable {
	
	private StreamUploadTask(DropboxBrowser manager, String remotePath, String localPath) {
		this.manager = manager;
		this.remotePath = null;
		this.localPath = null;
		this.uploader = null;
		this.remotePath = new String(remotePath);
		this.localPath = new String(localPath);
	}
	
	@Override
	public final void run(){
	    FileInputStream inputStream = null;
	    try {
	        File localFile = new File(localPath);
	        // The int cast truncates lengths above Integer.MAX_VALUE, and that value is the length
	        // passed to the put request.
	        int length = (int) localFile.length();
	        inputStream = new FileInputStream(localFile);
	        uploader = manager.session.getApi().putFileRequest(remotePath, inputStream, length, null, manager.progressListener);
	        // An upload that reports 0 bytes, for example from an empty local file, posts nothing,
	        // so onUploaded is never called for it.
	        if (0 != uploader.upload().bytes)
	        {
	            Thread thread = Thread.currentThread();
	            Handler handler = manager.handler;
	            StreamUploadCompletion done = new StreamUploadCompletion(this, thread);
	            handler.post(done);
	        }
	    }
	    catch (com.dropbox.client2.exception.DropboxPartialFileException fe) {}
	    catch (Exception pe) {}
	    finally{
	        if (inputStream != null) {
	            try {
	                inputStream.close();
	            } catch (IOException e) {}
	        }
	    }
	}
	
	/**
	 * Does nothing until run has created the upload request.
	 */
	private void cancel(){
		if (uploader != null){
			uploader.abort();
		}
	}
	
	final DropboxBrowser manager;
	private String remotePath;
	String localPath;
	private com.dropbox.client2.DropboxAPI<?>.UploadRequest uploader;
}
