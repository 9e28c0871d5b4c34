/*
 * Browser entry for one Drive file or folder, adding thumbnail, size and link fields to
 * ResourceItem, with a copy constructor for duplicating entries.
 */
package com.obvotix.core.drive;

import android.graphics.Bitmap;

import com.obvotix.core.resources.ResourceItem;

public final class DriveResource 
    extends ResourceItem
{
    /**
     * FolderListingTask fills this with the Drive file id, not with image data.
     */
    public String thumbnail = null;
    public long size = 0;
    public String downloadUrl = null;
    public String iconLink = null;
 
    public DriveResource()
    {
    }
    
    /**
     * Copies each field; null strings stay null, and a non-null bitmap is passed through
     * Bitmap.createBitmap.
     */
    public DriveResource(DriveResource other) 
    {
        if (other.name != null) 
        {
            name = new String(other.name);
        }
        
        if (other.type != null) 
        {
            type = other.type;
        }
        
        if (other.thumbnail != null) 
        {
            thumbnail = new String(other.thumbnail);
        }
        size = other.size;
        if (other.downloadUrl != null) 
        {
            downloadUrl = new String(other.downloadUrl);
        }
        if (other.iconLink != null) 
        {
            iconLink = new String(other.iconLink);
        }
        if (other.bitmap != null) 
        {
            bitmap = Bitmap.createBitmap(other.bitmap);
        }
        isSelected = other.isSelected;
        isEnabled = other.isEnabled;
    }    
}
