package com.obvotix.core.resources;

import android.graphics.Bitmap;

/**
 * Holds one listed resource with its icon bitmap, icon tint and derived type; bitmap and name
 * start null.
 */
public class ResourceItem 
{

	           /**
	            * Constructor
	            * */
	     public ResourceItem () {
	          // Type stays NotSupported until a caller sets it, so loadIcon picks its default
	          // branch.
	          isSelected = false;
	          isEnabled = false;
	          color = 0;
	          type = ResourceType.ResourceType_NotSupported;
	           }
	    
	     /**
		 * Fields members 
		 * */
	     public Bitmap bitmap;                           // icon
	     public boolean isSelected;                     // is item selected
	     public boolean isEnabled;                      // is item enabled
	     public int color;                            // icon color
	     public String name;                     // name (filename)
	     public ResourceType type;


}
