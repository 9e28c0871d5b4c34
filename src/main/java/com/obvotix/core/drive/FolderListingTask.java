package com.obvotix.core.drive;

import android.app.Activity;

import com.obvotix.core.resources.ResourceHelper;
import com.obvotix.core.resources.ResourceType;

import java.util.List;

/**
 * Lists one folder's non-trashed children into resultFiles and hands them to the callback; query
 * must be the quoted folder id.
 */
final class FolderListingTask implements Runnable
{       
    final GoogleDriveManager owner;    
    final String query;
    
    FolderListingTask(GoogleDriveManager manager, String queryText) 
    {
        owner = manager;
        query = queryText;
    }
    
    @Override
    public final void run()
    {
        // One exception type starts its intent on the activity under request code 4099; any other
        // failure reports onCancel.
        try
        {
          owner.resultFiles.clear();
                                
          com.google.a.b.a.a.aa fileList =             
            owner.driveService.i().a()
              .g(query + " in parents and trashed = false")
              .a(10000)
              .h();
          
          List<com.google.a.b.a.a.u> files = fileList.b();
          
          for (com.google.a.b.a.a.u file : files) 
          {
             // Trashed items are skipped again here; a null flag counts as not trashed.
             Boolean boolTrashed = file.c();
             if (boolTrashed != null)
             {
                 if (boolTrashed.booleanValue() == true)
                 {
                     continue;
                 }
             }
             
             // A value from file.e() gets a leading dot, e.g. pdf becomes .pdf; otherwise file.j()
             // is used unchanged.
             String ext = file.e() != null ? "." + file.e() : null;
             if (ext == null)
             {
                 ext = file.j();
             }             
             
             ResourceType type = ResourceHelper.resourceTypeOf(ext);
             
             DriveResource item = new DriveResource();
             
             item.name = file.l();
             item.type = type;
             item.thumbnail = file.i();
             // Size is read only for supported non-folder types; the rest keep 0.
             if (type != ResourceType.eResourceType_Folder)
             {
                 if (type != ResourceType.ResourceType_NotSupported)
                 {
                  item.size = file.f();
                 }
             }
             item.downloadUrl = file.k();             
             item.iconLink = file.b();
             
             owner.resultFiles.add(item);
          }
          
          // An interrupted listing delivers nothing; Thread.interrupted() also clears the flag.
          if (!Thread.interrupted()) 
          {
             if (owner.listener != null)
             {
                owner.listener.onItemsLoaded(owner.resultFiles);
                // Cleared right after delivery, so the callback must copy any items it keeps.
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
        catch (com.google.a.a.c.e.a.b.a.e exception)
        {
            ((Activity) owner.activityRef.get()).startActivityForResult(exception.b().getIntent(), 4099);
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
