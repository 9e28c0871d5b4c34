/*
 * Runs Dropbox browsing and transfers for one session, starting each job on its own thread:
 * loadFolder lists a folder, fetchItem runs a DownloadTask per item, and download runs one
 * FileUploadTask at a time. The latest thread of each kind stays in a package field so that
 * CancelTask, started by cancelAsync, can interrupt it. Listing results reach the TransferListener
 * through the Handler built in the constructor. fetchThumbnail blocks its caller, and the static
 * helpers work on file names in the app directory.
 */
package com.obvotix.core.dropbox;

import android.content.Context;
import android.os.Handler;

import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ResourceIconPolicy;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.ExplainFiles;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public final class DropboxBrowser
{
	
	//Dependencies:
	DropboxSession session = null;
	TransferListener listener = null;
	/**
	 * Handler() binds to the Looper of the thread that constructs the browser, so posted callbacks
	 * run on that thread and the constructor must be called on a Looper thread.
	 */
	Handler handler = null;
	/**
	 * Guarded by its own monitor because fetchItem adds to it and CancelTask clears it from
	 * different threads.
	 */
	private ArrayList<DownloadTask> pendingItemTasks = new ArrayList<DownloadTask>();
	private FileUploadTask downloadTask = null;
	
	/**
	 * Each of these holds only the latest thread of its kind; CancelTask interrupts them and sets
	 * them to null.
	 */
	Thread listThread = null;
	Thread itemThread = null;
	Thread downloadThread = null;
	ProjectMode cache = null;
	/**
	 * Held weakly so the browser does not keep the Context alive, which means get() can return
	 * null.
	 */
	WeakReference<Context> contextRef;
	com.dropbox.client2.ProgressListener noopProgressListener = new NoopProgressListener(this);
    com.dropbox.client2.ProgressListener progressListener = new ProgressUpdater(this);

    public DropboxBrowser(DropboxSession session, TransferListener listener, WeakReference<Context> weakContext, ProjectMode cache) {
    	super();
    	this.session = session;
		handler = new Handler();
		this.listener = listener;
		this.contextRef = weakContext;
		this.cache = cache;
    }
    
    public DropboxBrowser(DropboxSession session) {
    	this(session, null, null, null);
    }
    
    public final void setListener(TransferListener listener) {
    	this.listener = listener;
    }
    
    public final void loadFolder(String remotePath)
	{
		final ArrayList<DropboxItem> results = new ArrayList<DropboxItem>();
	        
		listThread = new Thread(new ListFolderTask(this, remotePath, results));
		listThread.start();
	}
	    
    public final void fetchItem(DropboxItem item) {
  	  // A null item is ignored; every other item gets its own thread, and its task is recorded so
  	  // that cancelItemTasks can close it.
  	  if (item != null) {
  		DownloadTask downloadTask = new DownloadTask(this, item);
  		itemThread = new Thread(downloadTask);
  		itemThread.start();
  		synchronized (pendingItemTasks) {
  			pendingItemTasks.add(downloadTask);
  		}
      }
    }
    
    public final void download(String remoteFilePath, String sPath) {
  	   // An earlier transfer is cancelled first, so at most one FileUploadTask is tracked at a
  	   // time.
  	   if (downloadTask != null) {
  		   downloadTask.cancel();
  		   downloadTask = null;
  	   }
  	   downloadTask  = new FileUploadTask(this, sPath, remoteFilePath);
  	   downloadThread = new Thread(downloadTask);
  	   downloadThread.start();
    }
    
    public final Thread cancelAsync() {
  	   // The returned thread lets a caller join() it to wait until the cancel steps have finished.
  	   Thread downloadCancelThread = Executors.defaultThreadFactory().newThread(new CancelTask(this));
  	   downloadCancelThread.start();
  	   return downloadCancelThread;
    }
    
    public final void stopDownload() {
    	if (downloadTask != null) {
  		   downloadTask.cancel();
  		   downloadTask = null;
  	   }
    }
    
	public final void cancelItemTasks() {
      if (pendingItemTasks != null) {
        synchronized (pendingItemTasks) {
          for (DownloadTask task : pendingItemTasks) {
            task.close();
          }
          pendingItemTasks.clear();
        }
      }
    }

	public final byte[] fetchThumbnail(String path) {
		byte[] bytes = null;
		try {
			com.dropbox.client2.DropboxAPI.DropboxInputStream thumb = this.session.getApi().getThumbnailStream(path, com.dropbox.client2.DropboxAPI.ThumbSize.ICON_64x64, com.dropbox.client2.DropboxAPI.ThumbFormat.JPEG);
			try {
				// The buffer length is the file size reported with the thumbnail stream, narrowed
				// to int.
				bytes = new byte[(int) thumb.getFileInfo().getFileSize()];
				// read until the buffer is full or the stream ends
				int offset = 0;
				int read;
				while (offset < bytes.length && (read = thumb.read(bytes, offset, bytes.length - offset)) > 0) {
					offset += read;
				}
			} finally {
				thumb.close();
			}
		} catch (com.dropbox.client2.exception.DropboxServerException e) {
			// Errors 404 and 415 are passed over without output; other server errors print a stack
			// trace.
			if (e.error == 404 || e.error == 415) {
				final String msg = "Thumbnail exception: " + e.error + ", reason: file not found or unable to get thumbnail from file.";
			} else {
				e.printStackTrace();
			}
		} catch (com.dropbox.client2.exception.DropboxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}
	
	static boolean fileExists(String fileName) {
		File root = ProjectStorage.getAppDir();
		return new File(root.getAbsoluteFile() + File.separator + fileName).exists();
	}
	
	/**
	 * Sets localName to the last '/' segment of remotePath, but only when the path contains .xplx
	 * or .explain; for example, "/lessons/a.xplx" gives "a.xplx", and other paths leave localName
	 * unchanged.
	 */
	static void extractFileName(TransferArgs tuple) {
		// ". explain" или ". xplx"
		if (tuple.remotePath.contains(".xplx") || tuple.remotePath.contains(".explain")) {
			String[] array = tuple.remotePath.split("/");
			for (int i = 0; i < array.length; i++) {
				if (i == array.length - 1) {
					tuple.localName = array[i];
				}
			}
		}
	}
	
	/**
	 * Returns null if localName is free in the app directory. Otherwise it counts up from 1 after
	 * the stripped name, using .explain for Explain names and .xplx for others, until it finds a
	 * free name; it writes that name with a leading separator to localName and returns it. For
	 * example, if the stripped name is "a" and both a.xplx and a1.xplx exist, it returns
	 * "/a2.xplx" on Android.
	 */
	static String uniqueFileName(TransferArgs tuple) {
		int count = 1;
		File f;
		String strNewName = null;
		String result = null;
		String path = null;
		File root = ProjectStorage.getAppDir();
		String fileName = ExplainFiles.stripExtension(tuple.localName);
		path = root.getAbsoluteFile() + File.separator + tuple.localName;
		f = new File(path);
		while (f.exists()) {
			if (ExplainFiles.isExplainName(tuple.localName)) {
				strNewName = fileName + String.valueOf( count ) + ".explain";
			} else {
				strNewName = fileName + String.valueOf( count ) + ".xplx";
			}
			path = root.getAbsoluteFile() + File.separator + strNewName;
			f = new File(path);
			tuple.localName = File.separator + strNewName;
			result = tuple.localName;
			count++;
		}
		return result;
	}

	/**
	 * Fetches the DropboxManager handler from HandlerFactory on every call and casts it to
	 * ResourceIconPolicy.
	 */
	static ResourceIconPolicy getDropboxManager() {
		return (ResourceIconPolicy) HandlerFactory.createHandler(HandlerType.DropboxManager);
	}

}
