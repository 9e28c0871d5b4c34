/*
 * Manages the Google Drive session and its background work. The constructor takes weak references
 * to the CoreServices context and activity and registers for account changes. signIn creates the
 * credential once, then either asks the user to pick an account or calls connect, which builds the
 * Drive client and reports onStart. Each request runs a task on a new thread with this object as
 * owner, and the listing and thumbnail tasks read driveService and listener from it, so connect
 * must come first. refresh interrupts the listing, thumbnail and download threads; finish handles
 * the upload thread.
 */
package com.obvotix.core.drive;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.api.client.util.Preconditions;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public final class GoogleDriveManager implements 
    OnAccountsUpdateListener, 
    DriveController
{    
    /**
     * Built once by configureDriveClient and then reused; it is null until the first connect, and
     * worker tasks read it.
     */
    com.google.api.services.drive.Drive driveService = null;    
    /**
     * Created lazily by initCredential; getIntent and connect need it to be non-null.
     */
    GoogleAccountCredential credential = null;
    /**
     * Receives the result callbacks; worker threads check it for null, and reset sets it to null
     * so later results are dropped.
     */
    MediaCallback listener = null;
    Handler handler = null;
    /**
     * Scratch list that FolderListingTask fills and empties on its own thread.
     */
    ArrayList<DriveResource> resultFiles = null;
    /**
     * Threads started by listFolder, loadThumbnail, downloadFile and readContentLegacy; refresh
     * interrupts the live ones and clears the list.
     */
    private ArrayList<Thread> threads = null;
    /**
     * Holds only the latest upload thread; a new uploadFile replaces the reference without
     * stopping the earlier thread, and finish interrupts only the one held.
     */
    Thread syncThread = null;
    /**
     * Weak references, so this manager does not keep the context or activity alive; get() returns
     * null once they are collected.
     */
    WeakReference<Context> contextRef = null;
    WeakReference<Activity> activityRef = null;
    private AccountManager accountManager = null;
    /**
     * finish cancels it and sets it to null.
     */
    DriveResumableUploader downloadTask = null;
    /**
     * Output streams that pause and refresh close one by one.
     */
    ArrayList<OutputStream> openStreams = null;
    private static final String googleAccountType = "com.google";
    private static final String inParentsQuery = " in parents";
    private static final String notTrashedQuery = " and trashed = false";
    
    /**
     * Passing true as the third argument makes AccountManager call onAccountsUpdated straight away
     * with the current accounts, so a stored account that is gone is cleared at construction; the
     * null handler means callbacks arrive on the main thread.
     */
    public GoogleDriveManager()
    {
       contextRef = new WeakReference<Context>(CoreServices.getInstance().getContext());
       activityRef = new WeakReference<Activity>(CoreServices.getInstance().getActivity());
       resultFiles = new ArrayList<DriveResource>();
       handler = new Handler();
       threads = new ArrayList<Thread>();
       accountManager = AccountManager.get(contextRef.get());
       accountManager.addOnAccountsUpdatedListener(this, null, true);
       openStreams = new ArrayList<OutputStream>();
    }
   
    @Override
    public final void uploadFile(String path, String parentId)
    {              
       // The reference is kept so finish can interrupt the upload.
       syncThread = new Thread(new DriveUploadTask(this, path, parentId));
       syncThread.start();
    }
    
    @Override
    public final void listFolder(String parentId)
    {
       // Without Play Services it shows a toast but still goes on to start the listing.
       if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(contextRef.get()) != 0)
       {
          Toast.makeText(
                  contextRef.get(), 
                  contextRef.get().getResources().getString(R.string.googledrive_install_google_play_service_message), 
                  Toast.LENGTH_SHORT).show();
       }
       
       // Drive queries need the id quoted, so root becomes 'root'; FolderListingTask appends the
       // rest of the filter.
       String quotedId = "'" + parentId + "'";
       Thread listingThread = new Thread(new FolderListingTask(this, quotedId));
       listingThread.start();
       threads.add(listingThread);
       
       if (openStreams != null) 
       {
          // Empties the stream list without closing the streams.
          openStreams.clear();
       }
    }
    
    @Override
    public final Intent getIntent()
    {
        // Requires initCredential to have run, which signIn does.
        return credential.newChooseAccountIntent();
    }    
    
    @Override
    public final BitmapLoadTask createLoader(String id, String path)
    {
       return new BitmapLoadTask(this, id, path);
    }

    @Override
    public final void signIn(int resultCode)
    {
       // Any failure here, including a null context or activity, is reported through onCancel.
       try
       {
          // isGooglePlayServicesAvailable returns 0, the success code, when Play Services are
          // usable.
          if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(contextRef.get()) == 0)
          {
             initCredential();
             
             // With no stored account it starts the credential's intent under resultCode;
             // otherwise it connects through connect().
             if (AppSettings.getInstance(contextRef.get()).getGoogleDriveAccountName() == null) 
             {
                Intent intent = credential.newChooseAccountIntent();
                // resultCode serves as the request code for the account chooser.
                activityRef.get().startActivityForResult(intent, resultCode);
             }
             else
             {
                connect();
             }      
          }
          else
          {
             Toast.makeText(
                        contextRef.get(), 
                        contextRef.get().getResources().getString(R.string.googledrive_install_google_play_service_message), 
                        Toast.LENGTH_SHORT).show();
          }
       } catch (Exception e)
       {
          if (listener != null)
          {
             listener.onCancel();
          }
       }
    }
 
    @Override
    public final void loadThumbnail(String targetId, String parentId)
    {
       // The quoted id and the second argument go to ThumbnailLoadTask, which fetches the second
       // argument as the thumbnail URL and reports the raw targetId with the bitmap.
       String quotedId = "'" + targetId + "'";
       Thread thread = new Thread(new ThumbnailLoadTask(this, quotedId, parentId, targetId));
       threads.add(thread);
       thread.start();
    }
 
    @Override
    public final void downloadFile(String resultString, String parentId, long size, String mimeType)
    {
       Thread thread = new Thread(new FileWriteTask(this, mimeType, resultString, size, parentId));
       threads.add(thread);
       thread.start();
    }
 
    @Override
    public final void connect()
    {
       // A null stored name is passed on to the credential unchanged.
       String accountName = AppSettings.getInstance(contextRef.get()).getGoogleDriveAccountName();
       configureDriveClient(accountName);       
       if (listener != null)
       {
          listener.onStart();
       }
    }
 
    @Override
    public final void pause()
    {
       if (openStreams != null)
       {
          Iterator<OutputStream> iterator = openStreams.iterator();
          while (iterator.hasNext())
          {
             try
             {
                // Each close failure is ignored so the remaining streams still get closed.
                iterator.next().close();
             } catch (IOException ex)
             {
             }
          }
          openStreams.clear();
       }
    }
 
    @Override
    public final void reset()
    {
       if (accountManager != null)
       {
          // Unregistered and dropped, so account changes are no longer watched after reset.
          accountManager.removeOnAccountsUpdatedListener(this);
          accountManager = null;
       }
       listener = null;
       // refresh then interrupts the workers, cancels the upload and closes the streams.
       refresh();
    } 
    
    private void configureDriveClient(String account)
    {
       // Sets the account even when the client already exists, so connecting again with another
       // account reuses the same client and credential.
       credential.setSelectedAccountName(account);
       
       if (driveService == null)
       {          
          driveService = createDriveClient(credential);
       }
    }

    private com.google.api.services.drive.Drive createDriveClient(
            GoogleAccountCredential credential)
    {
       // Uses NetHttpTransport on SDK level 9 and above and ApacheHttpTransport below; the root
       // URL comes from AppSettings rather than the library default.
       return new com.google.api.services.drive.Drive.Builder(
          com.google.api.client.extensions.android.AndroidUtils.isMinimumSdkLevel(9) ?
             new com.google.api.client.http.javanet.NetHttpTransport() : 
             new com.google.api.client.http.apache.ApacheHttpTransport(), 
                new com.google.api.client.json.gson.GsonFactory(), 
                credential)
                .setRootUrl(AppSettings.getInstance(contextRef.get()).getGoogleDriveRootUrl()).build();
    }    
    
    private void initCredential()
    {
       if (credential == null)
       {
          ArrayList<String> scopes = new ArrayList<String>();
          
          // Full Drive access scope.
          scopes.add("https://www.googleapis.com/auth/drive");
          
          // The activity serves as the credential's context.
          Context context = activityRef.get();
          Preconditions.checkArgument(scopes.iterator().hasNext());
          // Produces oauth2: followed by the space-joined scopes, here the single Drive scope.
          String scope = "oauth2: " + com.google.api.client.util.Joiner.on(' ').join(scopes);

          credential = new GoogleAccountCredential(context, scope);
       }
    }    
 
    @Deprecated
    private static String getMimeTypeFromUrl(String url)
    {
       // Fallback used when the URL has no extension or MimeTypeMap knows no type for it.
       String mimeType = "application/octet-stream";
       String extension = MimeTypeMap.getFileExtensionFromUrl(url);
       if (extension != null)
       {
          mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
          if (mimeType == null) 
          {
             mimeType = "application/octet-stream";
          }
       }
       return mimeType;
    }  

    private static String mimeTypeOf(String path)
    {
       String mimeType = "application/octet-stream";
       // Checks run in order, match anywhere in the path and are case-sensitive, so clip.mp4.zip
       // maps to video/mp4 and PHOTO.JPG gets application/octet-stream.
       if ((path.contains(".jpg")) || (path.contains(".jpeg"))) 
       {
          mimeType = "image/jpeg";
       }      
       else if (path.contains(".bmp"))
       {
          mimeType = "image/bmp";
       } 
       else if (path.contains(".mp4")) 
       {
          mimeType = "video/mp4";
       }
       else if (path.contains(".zip")) 
       {
          mimeType = "application/zip";
       } 
       else if (path.contains(".xplx")) 
       {
          mimeType = "application/x-zip";
       }
       else if (path.contains(".pdf")) 
       {
          mimeType = "application/pdf";
       }
       return mimeType;      
    }

    private static int defaultChunkSize()
    {
       // 3145728 bytes is 3 MiB; maxChunkSize returns the same value.
       return 3145728;
    }   
    
    private static int maxChunkSize()
    {
       return 3145728;
    }
    
    @Deprecated
    private static int chunkSizeFor(long fileSize)
    {
       // Tiers by file size: under 5 MiB gets 256 KiB, then 1, 2, 4 and 10 MiB chunks from the 5,
       // 15, 50 and 100 MiB bounds; for example, a 20971520-byte file gets 2097152.
       if (fileSize < 5242880)
       {
          return 262144;
       }
       else if ((fileSize >= 5242880) && (fileSize < 15728640))
       {
          return 1048576;
       }
       else if ((fileSize >= 15728640) && (fileSize < 52428800))
       {
          return 2097152;
       }
       else if ((fileSize >= 52428800) && (fileSize < 104857600))
       {
          return 4194304;
       }
       else if (fileSize >= 104857600) 
       {  
          return 10485760;
       }
       else
       {
          return 262144;
       }        
    }

    @Deprecated
    private void downloadLegacy(String url, String mimeType)
    {
       // Runs DriveFileUploadTask as syncThread, so finish interrupts it and a later uploadFile
       // replaces the reference.
       syncThread = new Thread(new DriveFileUploadTask(this, url, mimeType));
       syncThread.start();
    }

    @Deprecated
    private void readContentLegacy(String url, String mimeType)
    {
       // The task receives the quoted url along with the raw url.
       String quotedUrl = "'" + url + "'";
       Thread thread = new Thread(new DriveDownloadTask(this, quotedUrl, mimeType, url));
       threads.add(thread);
       thread.start();
    }
 
    @Override
    public final void refresh()
    {
       // Interrupting only sets the flag; the listing and thumbnail tasks test it after their
       // network work, so their results are dropped rather than cut short.
       if (threads != null)
       {
          Iterator<Thread> iterator = threads.iterator();
          while (iterator.hasNext())
          {
             Thread thread = iterator.next();
             if ((thread != null) && (thread.isAlive()))
             {
                thread.interrupt();
             }
          }
          threads.clear();
       }
       // finish cancels downloadTask and interrupts the upload thread before the streams are
       // closed.
       finish();
       if (openStreams != null)
       {
          Iterator<OutputStream> iterator = openStreams.iterator();
          while (iterator.hasNext())
          {
             try
             {
                iterator.next().close();
             } 
             catch (IOException ex)
             {
             }
          }
          openStreams.clear();
       }
    }

    @Override
    public final void finish()
    {
       if (downloadTask != null)
       {
          downloadTask.cancel();
          downloadTask = null;
       }
       if ((syncThread != null) && (syncThread.isAlive())) 
       {
          syncThread.interrupt();
       }
       // Cleared even when the thread was not alive, so a second finish skips the interrupt.
       syncThread = null;
    }

    @Override
    public final void setCallback(MediaCallback listener)
    {
       this.listener = listener;
    }
 
    @Override
    public final void onAccountsUpdated(Account[] accounts)
    {
       AppSettings instance = AppSettings.getInstance(contextRef.get());
       String accountName = instance.getGoogleDriveAccountName();
       if (accountName != null)
       {
          // The stored account counts as present only if a com.google account with the same name
          // exists; otherwise the name is cleared and the listener is asked to retry, for example
          // after that account is removed from the device.
          boolean checkAccount = false;
          for (Account account : accounts)
          {
             if ((account.type.equals("com.google")) && (account.name.equals(accountName)))
             {
                checkAccount = true;
                break;
             }
          }
          if (!checkAccount)
          {
             AppSettings.getInstance(contextRef.get()).setGoogleDriveAccountName(null);
             if (listener != null) 
             {
                listener.onRetry();
             }
          }
       }
    }
 
    static String getMimeType(String path)
    {
       // Uses the same ordered, case-sensitive substring mapping as mimeTypeOf, but is open to the
       // package; for example, notes.PDF yields application/octet-stream.
       String mimeType = "application/octet-stream";
       if ((path.contains(".jpg")) || (path.contains(".jpeg"))) 
       {
          mimeType = "image/jpeg";
       }      
       else if (path.contains(".bmp"))
       {
          mimeType = "image/bmp";
       } 
       else if (path.contains(".mp4")) 
       {
          mimeType = "video/mp4";
       }
       else if (path.contains(".zip")) 
       {
          mimeType = "application/zip";
       } 
       else if (path.contains(".xplx")) 
       {
          mimeType = "application/x-zip";
       }
       else if (path.contains(".pdf")) 
       {
          mimeType = "application/pdf";
       }
       return mimeType;      
    } 

    // Forgets the running sync thread without interrupting it
    static Thread clearSyncThread(GoogleDriveManager manager)
    {
       manager.syncThread = null;
       return null;
    }
    
    private Thread startFolderListing(String query)
    {        
        // Unlike listFolder, this thread is not added to threads, so refresh does not interrupt
        // it; the caller gets it back instead.
        Thread listingThread = new Thread(new FolderListingTask(this, query));
        listingThread.start();
        return listingThread;
    } 
}
