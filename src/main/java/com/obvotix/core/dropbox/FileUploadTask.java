/*
 * Uploads a local file to a remote path in chunks on a worker thread, using the browser's progress
 * listener for every chunk. Errors call onError directly on the worker thread, and a finished
 * upload is posted as an UploadCompletion to the browser's handler. The uploader is kept in a
 * field so cancel can abort it.
 */
package com.obvotix.core.dropbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Repeats upload.upload(listener) until upload.isComplete() is true, then finishes the upload at remotePath.
 */
final class FileUploadTask implements Runnable {
	
	public FileUploadTask(DropboxBrowser manager, String remotePath, String localPath) {
		this.manager = manager;
		this.remotePath = null;
		this.localPath = null;
		this.upload = null;
		// The new String copies throw NullPointerException when either path is null.
		this.remotePath = new String(remotePath);
		this.localPath = new String(localPath);
	}
	
	@Override
	public final void run(){
		File file = new File(localPath);
		FileInputStream inputStream = null;
		try {
			Thread thread;
		    inputStream = new FileInputStream(file);
		    upload = manager.session.getApi().getChunkedUploader(inputStream, file.length());
		    while (!upload.isComplete()) {
		      try {
		          // The first failing chunk reports onError and stops the upload; the finally
		          // block still closes the stream.
		          upload.upload(manager.progressListener);
		      } catch (Exception _ex) {
		          manager.listener.onError();
		          return;
		      }
		    }
		    thread = Thread.currentThread();
		    // Clears the interrupt flag; an interrupted upload skips finish and reports nothing.
		    if (!Thread.interrupted()){
	    	    upload.finish(remotePath, null);
			    manager.handler.post(new UploadCompletion(this, thread));
		    }
		} catch (FileNotFoundException e) {
		    manager.listener.onError();
		} catch (com.dropbox.client2.exception.DropboxException e) {
		    manager.listener.onError();
		} finally {
		    if (inputStream != null) {
		        try {
		            inputStream.close();
		        } catch (IOException e) {
		        }
		    }
		}
	}
	
	/**
	 * Does nothing until run has created the uploader.
	 */
	public final void cancel(){
		if (upload != null){
			upload.abort();
		}
	}
	
	final DropboxBrowser manager;
	private String remotePath;
	String localPath;
	private com.dropbox.client2.DropboxAPI<?>.ChunkedUploader upload;
}
