/*
 * Background fetch of one thumbnail for GoogleDriveManager.loadThumbnail. The link arrives in
 * fileName and is stored on a throwaway Drive File model. A GET built by driveService's request
 * factory returns the content, which is wrapped in a BufferedInputStream and decoded with
 * BitmapFactory. An interrupt noticed after the download suppresses the callback and recycles the
 * bitmap.
 */
package com.obvotix.core.drive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads from the thumbnail link when non-empty, decodes a bitmap and reports it under
 * target; null is reported when nothing was fetched.
 */
final class ThumbnailLoadTask implements Runnable
{
    final String fileId;
    final String fileName;
    /**
     * fileId holds the quoted file id and goes only into the model's download URL; fileName is the
     * thumbnail URL that is fetched; target is the raw id reported with the result.
     */
    final String target;
    final GoogleDriveManager owner;
    
    ThumbnailLoadTask(GoogleDriveManager manager, String id, String fname, String targetValue)  
    {        
        owner = manager;        
        fileId = id; 
        fileName = fname;
        target = targetValue;
    }
    
    @Override
    public final void run()
    {   
       com.google.api.services.drive.model.File item = new com.google.api.services.drive.model.File();   
       final InputStream[] inputStream = {null};
       
       try 
       {           
          item.setDownloadUrl(fileId);
          item.setThumbnailLink(fileName);       
        
          // A null or empty link skips the request and leaves the stream null, so the null-bitmap
          // callback below fires.
          boolean hasThumbnailLink = ((item.getThumbnailLink() != null) && !item.getThumbnailLink().isEmpty());
        
          if (hasThumbnailLink)
          {
             com.google.api.client.http.GenericUrl downloadrequest = new com.google.api.client.http.GenericUrl(item.getThumbnailLink());                     
             com.google.api.client.http.HttpResponse httpresponse = owner.driveService.getRequestFactory()                  
                  .buildGetRequest(downloadrequest)
                  .execute();
          
             // Closing this buffered stream later also closes the response content.
             inputStream[0] = new BufferedInputStream(httpresponse.getContent());
          }
          else
          {
             try 
             {
                if (inputStream[0] != null) 
                {
                   inputStream[0].close();
                }
             } catch (IOException exception) 
             {
             }
          }
       } 
       catch (IOException e) 
       {
           try {
                if (inputStream[0] != null) 
                {
                    inputStream[0].close();
                }
            } catch (IOException exception) 
            {
            }
            // Nulling the stream sends a failed request to the null-bitmap callback.
            inputStream[0] = null;
            item.clear();
       } 

       if (inputStream[0] != null)
       {
          // decodeStream returns null for data it cannot decode, and that null is still reported
          // as the result.
          Bitmap bitmap = BitmapFactory.decodeStream(inputStream[0]);
        
          try 
          {
             if (inputStream[0] != null) 
             {
                inputStream[0].close();
             }
          } catch (IOException e)
          {
          }    
         
          inputStream[0] = null;
        
          // Thread.interrupted clears the flag as it tests it, so an interrupt from refresh
          // discards the bitmap instead of delivering it.
          if (!Thread.interrupted()) 
          {
              if (owner.listener != null)
              {
                 owner.listener.onBitmapLoaded(bitmap, target);
              }
          }
          else
          {
              try {
                  if (inputStream[0] != null) 
                  {
                      inputStream[0].close();
                  }
              } catch (IOException e2)
              {
              }      
              inputStream[0] = null;
              if (bitmap != null)
              {
                  bitmap.recycle();               
              }
          }  
          item.clear();                  
       } 
       else
       {   
           // Reached with no link or after an IOException, so target still gets a callback, with a
           // null bitmap.
           if (owner.listener != null)
           {
              owner.listener.onBitmapLoaded(null, target);
           }
       }                
    }
}
