package com.obvotix.core.filebrowser;

import android.app.Activity;
import android.content.Context;

import com.obvotix.core.CoreServices;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages direct FTP connections to the FutureClassroom server.
 * Abstracts the ftp client details into public synchronous and asynchronous functions.
 */

public final class FtpManager implements CloudStorage
{    
    Context context;
    
    // Client and its internals.

    FtpClientWrapper ftpClient;
    
    // Callback tracking.
    
    boolean connecting;
    /**
     * Makes uploadFile drop new calls until PathResultHandler receives the name lookup result.
     */
    AtomicBoolean uploadPending;
    
    /** Cnstr */
    
    public FtpManager(Context context)
    {
        super();
        
        this.ftpClient = null;
        this.context = null;
        this.connecting = false;
        
        this.uploadPending = new AtomicBoolean(false);
        
        this.context = context;
    }
    
    /**
     * List the folder, logging in first when the connection settings are incomplete.
     */
    
    public final void listFolder(String remoteDirectory, ListListener callback)
    {
        this.ensureFtpClient();
        
        if (this.isConfigured())
        {
            FtpSettings connection = this.getConnection();
            
            // The settings are complete, so list the folder directly.

            this.ftpClient.listDirectory (connection, remoteDirectory, callback);
            
            // This runs right after the listing thread starts, before any files arrive; the
            // entries come later on that thread.
            callback.onFolderReady();
        }
        else
        {
            // Connect the FTP server asynchronously, then open the folder.
            
            Activity hostActivity = CoreServices.getInstance().getActivity();
            
            // ConnectHandler clears this on both success and failure; isConnecting reports it.
            this.connecting = true;
            
            FutureClassroomLogin fcr = new FutureClassroomLogin (hostActivity);
            
            fcr.connect(new ConnectHandler(this, callback));
        }
    }

    /**
     * False before any client exists; otherwise true while the wrapper holds a listing thread
     * reference.
     */
    public final boolean isListing()
    {
        boolean listing = false;
        
        if (this.ftpClient != null)
        {
            listing = this.ftpClient.isListing();
        }
        
        return listing;
    }
    
    final public boolean isConnecting()
    {
        return this.connecting;
    }

    /**
     * Returns at once. A call made while another upload is still resolving its name is dropped,
     * and its callback hears nothing.
     */
    public final void uploadFile(String localFile, String remoteFile, UploadListener callback)
    {
        if (this.uploadPending.get())
            return;
        
        this.uploadPending.set(true);

        // Make sure we clear the cancellation state

        this.ensureFtpClient();

        this.ftpClient.clearUploadCancel();
        
        final PathResultHandler handler = new PathResultHandler(this, localFile, callback);
        
        // The remote name may gain a _1, _2 suffix before the upload starts on a worker thread.
        this.resolveUniqueName(remoteFile, handler);
    }

    public final void cancelUpload()
    {
    	this.ftpClient.cancelUpload();
    }

    /**
     * Starts the download on a worker thread; totalSize only drives the progress percentages.
     */
    final public void downloadFile(String localFile, String remoteFile, int totalSize, TransferListener callback)
    {
        this.ensureFtpClient();
        
        FtpSettings connection = this.getConnection();
        
        this.ftpClient.downloadFile(connection, localFile, remoteFile, totalSize, callback);
    }
    
    /**
     * A new FutureClassroomLogin is created on every call; nothing is cached here.
     */
    final public FtpSettings getConnection()
    {
        // Get the settings data

        return new FutureClassroomLogin(this.context).getConnection();
    }
    
    /**
     * Goes through a new login object; the wrapper's FTP client is left as it is.
     */
    final public void disconnect()
    {
        new FutureClassroomLogin(this.context).disconnect();
    }

    /**
     * Resolve a unique name for a path.  We eventually pass in the callback because
     * this method is asynchronous.
     */

    private void resolveUniqueName(String fileToUpload, PathCallback callback)
    {
        // The remote path seeds the search. Example: "/up/photo.png" gives dir "/up", filename
        // "photo", extension ".png"; a name with no dot gets no extension.
        File file = new File(fileToUpload);

        String dir = file.getParent();
        
        String[] split = file.getName().split("\\.");
        
        String filename = split[0];
        String extension = split.length > 1 ? "." + split[1] : "";

        final String path = fileToUpload;
        // A one-element array, so the worker thread can replace the candidate path in place.
        final String pathArg[] = new String[]{path};
        
        // Generate a filename that is unique on the ftp server.
        
        Thread t = new Thread(new UniqueNameTask(this, pathArg, filename, dir, extension, callback));
                    
        t.start();
   }

    /**
     * Return a complete remote path for the optionally specified location.
     * The location must be relative to the root folder for files.
     */

    final public String getRemotePath(String location)
    {
        String remotePath = null;

        if (this.isConfigured())
        {
            // We have a full connection, so generate the path.

            FtpSettings settings = this.getConnection();

            // Null when the settings are incomplete. Example: uploadDirectory "/root/" with
            // location "a" gives "/root//a", and the replace turns it into "/root/a".
            remotePath = settings.uploadDirectory;

            if (location != null)
            {
                // We have an optional location relative to the ftp root folder.
                
                remotePath = settings.uploadDirectory + File.separator + location;
            }

            remotePath = remotePath.replace("//", CloudStorage.SEPARATOR);
        }

        return remotePath;
    }

    /**
     * Is the client configured?
     */

    final public boolean isConfigured()
    {
        FtpSettings connection = this.getConnection();

        // A port of 0 or -1 counts as unset, and so does any empty string.
        boolean isConfigured = connection != null &&
                               connection.ftpIp != null && !connection.ftpIp.isEmpty() &&
                               connection.port != 0 && connection.port != -1 &&
                               connection.ftpId != null && !connection.ftpId.isEmpty() &&
                               connection.ftpPassword != null && !connection.ftpPassword.isEmpty() &&
                               connection.uploadDirectory != null && !connection.uploadDirectory.isEmpty();

        return isConfigured;
    }

    /**
     * Make sure the client instance is alive.
     */

    public final void ensureFtpClient()
    {
        // Created lazily and then reused; this class never clears it again.
        if (this.ftpClient == null)
        {
            this.ftpClient = new FtpClientWrapper();
        }
    }

    /**
     * Does nothing before the first client exists. Otherwise it cancels the upload, the download
     * and the listing together.
     */
    public final void cancelAll() 
    {
    	if(this.ftpClient != null){
    		this.ftpClient.cancelUpload();
    		this.ftpClient.cancelDownload();
    		this.ftpClient.cancelListing();
    	}
    }
}
