/*
 * Downloads one DropboxItem into the Dropbox local storage directory on a worker thread. Progress
 * goes through a DownloadProgressListener. Success is posted as a DownloadCompletion to the
 * browser's handler, while failures and interrupts call onDownloadFailed directly on the worker
 * thread. Xplx and Explain items can be given an alternate path when fileExists reports a match
 * for the extracted local name. The output stream is kept in a field so close can shut it from
 * outside run, and run's finally block shuts it too.
 */
package com.obvotix.core.dropbox;

import android.os.Handler;

import com.obvotix.core.storage.LocalStorageDir;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.resources.ResourceType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class DownloadTask implements Runnable {
	
	/**
	 * Only stores the browser and item; the output stream stays null until run opens it.
	 */
	public DownloadTask(DropboxBrowser _manager, DropboxItem _resource) {
		manager = _manager;
		resource = null;
		out = null;
		resource = _resource;
	}
	
	@Override
	public final void run() {
	    try {
	        DropboxItem resource = this.resource;
	        String alternatePath = "";
	        
	        // Project resources may get a different path once downloaded
	        if (resource.type == ResourceType.eResourceType_Xplx || resource.type == ResourceType.eResourceType_Explain){
	            TransferArgs args = new TransferArgs(this.manager, (byte) 0);
	            args.remotePath = resource.path;
	            args.localName = "";
	            
	            // extractFileName runs before args.localName is read, so the pair check sees whatever
	            // the call left in that field.
	            DropboxBrowser.extractFileName(args);
	            
	            // Only when fileExists returns true does uniqueFileName choose the alternate path;
	            // other resource types keep the empty string.
	            Boolean haveZipPair = Boolean.valueOf(DropboxBrowser.fileExists(args.localName));
	            
	            if ( haveZipPair.booleanValue() ) {
	                alternatePath = DropboxBrowser.uniqueFileName(args);
	            }
	        }
	        
	        File localFile = new File(this.resource.path);
	        String parentPath = localFile.getParent();
	        // Example: item path "/docs/a.xplx" has parent "/docs", giving "<dropbox dir>//docs",
	        // which the replace below turns into "<dropbox dir>/docs".
	        String dirName = ProjectStorage.getLocalStorageDirName(LocalStorageDir.eEELocalStorageDir_Dropbox) + File.separator + parentPath;
	        dirName = dirName.replace("//", File.separator);
	        // Called for the directory before the output file is opened inside it; the returned
	        // value is not kept.
	        ProjectStorage.getLocalStorageDir(dirName);
	        localFile = ProjectStorage.getLocalStorageFile(LocalStorageDir.eEELocalStorageDir_Dropbox, localFile.getAbsolutePath());
	        this.out = new FileOutputStream(localFile);
	        
	        // Streams the remote file at its absolute path into the local file with no revision
	        // given, reporting progress through a new DownloadProgressListener.
	        this.manager.session.getApi().getFile(new File(this.resource.path).getAbsolutePath(), null, this.out, new DownloadProgressListener(this));
	        
	        // The path is swapped only after the download, so the fetch and the local file use the
	        // original path while listeners see the alternate one.
	        if ("" != alternatePath){
	            this.resource.path = alternatePath;
	        }
	        
	        if (this.manager.listener != null){
	            Thread thread = Thread.currentThread();
	            // Thread.interrupted also clears the flag; an interrupted download reports failure
	            // here instead of posting completion. The early return still runs the finally
	            // block.
	            if ( ! Thread.interrupted() ){
	                Handler handler = this.manager.handler;
	                DownloadCompletion completion = new DownloadCompletion(this, localFile, thread);
	                handler.post(completion);
	                return;
	            } else {
	                this.manager.listener.onDownloadFailed(this.resource);
	            }
	        }
	    }

	    catch (Exception e) {
	        // Any exception, such as failing to open the file or a Dropbox error, is reported as a
	        // failed download of this item.
	        if (this.manager.listener != null) {
	            this.manager.listener.onDownloadFailed(this.resource);
	        }
	    }

	    finally {
	        // Closes the stream on every path out of run, and ignores close errors.
	        if (this.out != null) {
	            try {
	                this.out.close();
	            } catch (IOException e) {}
	        }
	    }
	}
	
	/**
	 * Closes the output stream from outside run and ignores close errors; before run opens the
	 * stream it does nothing.
	 */
	public final void close(){
		if (out != null){
			try {
				out.close();
			} catch (IOException e){}
		}
	}
	
	/**
	 * Same rule as the inline block in run: returns a unique name only for Xplx or Explain items
	 * whose local name fileExists reports, and otherwise "".
	 */
	private String resolveAlternatePath(DropboxItem resource){
		String alternatePath = "";
		
		if (resource.type == ResourceType.eResourceType_Xplx || resource.type == ResourceType.eResourceType_Explain){
			TransferArgs args = new TransferArgs(manager, (byte) 0);
			args.remotePath = resource.path;
			args.localName = "";
			
			DropboxBrowser.extractFileName(args);
			
			Boolean haveZipPair = Boolean.valueOf(DropboxBrowser.fileExists(args.localName));
			
			if ( haveZipPair.booleanValue() ){
				alternatePath = DropboxBrowser.uniqueFileName(args);
			}
		}
		
		return alternatePath;
	}
	
	/**
	 * Prefixes the Dropbox storage dir name, collapses "//" to the separator, and passes the
	 * result to getLocalStorageDir, as run does.
	 */
	private static void ensureLocalDir(String storageDir){
        storageDir = ProjectStorage.getLocalStorageDirName(LocalStorageDir.eEELocalStorageDir_Dropbox) + File.separator + storageDir;
        storageDir = storageDir.replace("//", File.separator);
        
        ProjectStorage.getLocalStorageDir(storageDir);
	}
	
	/**
	 * Supplies the session, handler and listener; resource is not final because run may replace
	 * its path.
	 */
	final DropboxBrowser manager;
	DropboxItem resource;
	private FileOutputStream out;
}
