/*
 * Worker that lists the children of one Drive folder and hands them to the manager's listener. It
 * pages through files().list until no page token remains, skips explicitly trashed entries, and
 * turns each file into a DriveResource typed by ResourceHelper, collecting them in the manager's
 * resultFiles. Results are delivered only if the thread was not interrupted. An auth error the
 * user can resolve starts the returned intent, and any other exception reports onCancel.
 */
package com.obvotix.core.drive;

import android.app.Activity;

import com.obvotix.core.resources.ResourceHelper;
import com.obvotix.core.resources.ResourceType;

import java.util.ArrayList;
import java.util.List;

final class FolderListingTask implements Runnable
{       
    final GoogleDriveManager owner;    
    /**
     * Holds the quoted folder id; for example, 'abc' yields the filter 'abc' in parents and
     * trashed = false.
     */
    final String query;
    
    FolderListingTask(GoogleDriveManager manager, String queryText) 
    {
        owner = manager;
        query = queryText;
    }
    
    @Override
    public final void run()
    {
        try
        {
          // resultFiles belongs to the manager and every listing thread writes to it, so it is
          // emptied before filling.
          owner.resultFiles.clear();
                                
          com.google.api.services.drive.model.FileList fileList;
          List<com.google.api.services.drive.model.File> files = new ArrayList<com.google.api.services.drive.model.File>();
          String pageToken = null;
          // Loops until the page token is null or empty, appending each page's items, so the whole
          // folder is read before anything is reported.
          do
          {
            fileList =
              owner.driveService.files().list()
                .setQ(query + " in parents and trashed = false")
                .setMaxResults(10000)
                .setPageToken(pageToken)
                .execute();
            files.addAll(fileList.getItems());
            pageToken = fileList.getNextPageToken();
          }
          while (pageToken != null && pageToken.length() > 0);
          
          for (com.google.api.services.drive.model.File file : files) 
          {
             Boolean boolTrashed = file.getExplicitlyTrashed();
             if (boolTrashed != null)
             {
                 if (boolTrashed.booleanValue() == true)
                 {
                     continue;
                 }
             }
             
             // A value from file.getFileExtension() gets a leading dot, e.g. pdf becomes .pdf; otherwise file.getMimeType()
             // is used unchanged.
             String ext = file.getFileExtension() != null ? "." + file.getFileExtension() : null;
             if (ext == null)
             {
                 ext = file.getMimeType();
             }             
             
             ResourceType type = ResourceHelper.resourceTypeOf(ext);
             
             DriveResource item = new DriveResource();
             
             item.name = file.getTitle();
             item.type = type;
             item.thumbnail = file.getId();
             // Folders and unsupported types keep size 0.
             if (type != ResourceType.eResourceType_Folder)
             {
                 if (type != ResourceType.ResourceType_NotSupported)
                 {
                  item.size = file.getFileSize();
                 }
             }
             // Kept crossed, as the presenter reads them: createLoader takes downloadUrl as the
             // thumbnail link, and addFile takes iconLink as the download URL.
             item.downloadUrl = file.getThumbnailLink();             
             item.iconLink = file.getDownloadUrl();
             
             owner.resultFiles.add(item);
          }
          
          // Thread.interrupted also clears the flag, so an interrupt from refresh discards this
          // batch without any callback.
          if (!Thread.interrupted()) 
          {
             if (owner.listener != null)
             {
                owner.listener.onItemsLoaded(owner.resultFiles);
                // The listener gets the live list, which is emptied as soon as the listener
                // returns, so it must copy whatever it keeps.
                owner.resultFiles.clear();
             }
          }
          else
          {
             owner.resultFiles.clear();           
             fileList.clear();
             files.clear();
          }
        }
        catch (com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException exception)
        {
            ((Activity) owner.activityRef.get()).startActivityForResult(exception.getCause().getIntent(), 4099);
        }
        catch (Exception exception)
        {       
            if (owner.listener != null)
            {
               owner.listener.onCancel();
            }
        }
    }
}
