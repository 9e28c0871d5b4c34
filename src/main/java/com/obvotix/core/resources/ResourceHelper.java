/*
 * Maps file names to resource kinds and prepares resource items for display. resourceTypeOf turns
 * a name's lowercased extension into a ResourceType. loadIcon and loadIconWithColor read an item's
 * type field and the current ProjectMode, then write a decoded drawable into the item's bitmap
 * field; the coloured variant also writes its color field. An item's type must therefore be set
 * before either loader runs. sortByName orders items case-insensitively in place, and the three
 * is-methods test a type against fixed groups of kinds.
 */
package com.obvotix.core.resources;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class ResourceHelper {

	/**
	 * Method based on filename returns correct resourceType
	 * @param resourceName
	 * @return ResourceType 
	 */
	public static ResourceType resourceTypeOf(String resourceName) {
		// A null name is treated like an unknown extension rather than failing.
		if(null == resourceName) {
			return ResourceType.ResourceType_NotSupported;
		}
		// Stays NotSupported when no branch below matches, such as a name with no extension or
		// with an unlisted one.
		ResourceType type = ResourceType.ResourceType_NotSupported;				
		// Lowercasing with a fixed locale makes the match case-insensitive and independent of the
		// device language, so "Lesson.PDF" becomes "lesson.pdf" and maps to eResourceType_PDF.
		String fileName = resourceName.toLowerCase(Locale.ENGLISH);

		// Only the final suffix counts: "notes.pdf.zip" ends with ".zip" and maps to
		// eResourceType_Zip, not PDF.
		if(fileName.endsWith(".folder")) {
			type = ResourceType.eResourceType_Folder;
		}
		else if(fileName.endsWith(".bmp")) {
			type = ResourceType.eResourceType_BmpImage;
		}
		// A Drive item without an extension is looked up by its MIME type, e.g. image/jpeg.
		else if(fileName.endsWith(".jpg") || fileName.endsWith("jpeg")) {
			type = ResourceType.eResourceType_JpgImage;
		}
		else if(fileName.endsWith(".png")) {
			type = ResourceType.eResourceType_PngImage;
		}
		else if(fileName.endsWith(".gif")) {
			type = ResourceType.eResourceType_GifImage;
		}
		else if(fileName.endsWith(".image")) {
			// Names with this suffix get the same result as an unmatched name, but the search
			// stops here.
			type = ResourceType.ResourceType_NotSupported;
		}
		else if(fileName.endsWith(".pdf")) {
			type = ResourceType.eResourceType_PDF;
		}
		else if(fileName.endsWith(".3gp")) {
			// Only .3gp maps to the generic video kind; each of the other video suffixes has its
			// own kind.
			type = ResourceType.eResourceType_Video;
		}
		else if(fileName.endsWith(".mov")) {
			type = ResourceType.eResourceType_MOV;
		}
		else if(fileName.endsWith(".m4v")) {
			type = ResourceType.eResourceType_M4V;
		}
		else if(fileName.endsWith(".mp4")) {
			type = ResourceType.eResourceType_MP4;
		}
		else if(fileName.endsWith(".xplx")) {
			// Both .xplx and .x-zip map to the project kind; "a.x-zip" does not end with ".zip",
			// so it never reaches the plain zip branch.
			type = ResourceType.eResourceType_Xplx;
		}
		else if(fileName.endsWith(".x-zip")) {
			type = ResourceType.eResourceType_Xplx;
		}
		else if(fileName.endsWith(".zip")) {
			type = ResourceType.eResourceType_Zip;
		}
		else if(fileName.endsWith(".explain")) {
			type = ResourceType.eResourceType_Explain;
		}
		
		return type;
	}

	/**
	 * Method sorts list by name
	 * 
	 * @param items extends ResourceItem
	 * @return sorted object
	 */
	public static <T extends ResourceItem> List<T> sortByName(List<T> items) {

		// Sorts the caller's list in place with a case-insensitive name comparison, so every item
		// needs a non-null name, and a list that cannot be modified makes the sort throw.
		// Collections.sort is stable, so "Map" and "map" keep their incoming order.
		Collections.sort(items, new ResourceNameComparator());

		// The returned list is the same object that was passed in, not a copy.
		return items;
	}
	
	/**
     * Method loads resource icon
     * 
     * @param resourceItem
     *        ResourceItem whose icon gets loaded
	 * @param projectMode
	 * 		 ProjectMode
     */    
    public static void loadIcon (ResourceItem resourceItem, ProjectMode projectMode){
        // The context comes from CoreServices.getInstance(); while it is null the method returns
        // without touching the item, so its bitmap keeps its previous value.
        CoreServices coreServices = CoreServices.getInstance();
        Context context = coreServices.getContext();
        
        if(context != null)
        {
        	// The switch reads the item's type field, so a null type throws NullPointerException
        	// here; the constructor sets it to NotSupported, so a fresh item falls to the default
        	// branch.
        	switch (resourceItem.type) 
            {   
        		case eResourceType_Folder:
            		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.folder_icon);
	                break;
        		case eResourceType_PDF:
	            	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.pdf_icon);
	                break;
            	// Generic and GIF images share the default button drawable rather than a
            	// format-specific icon.
            	case eResourceType_Image:
        		case eResourceType_GifImage:
                	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.default_button);
                    break;  
            	case eResourceType_BmpImage:
	            	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.bmp);
	                break;
            	case eResourceType_PngImage:
	            	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.png);
	            	break;
            	case eResourceType_JpgImage:
	            	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.jpg);
	                break;
            	// The generic video kind from .3gp files gets the wrong-mode drawable in every
            	// mode.
            	case eResourceType_Video:
            		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.wrong_mode);
            		break;
                case eResourceType_MP4:
                	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.mp4);
                    break;
                case eResourceType_M4V:
                	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.video);
                    break;
                case eResourceType_Xplx:
                	// Project files get their own icon except in insert mode, where they get the
                	// wrong-mode drawable; the export and create modes both take the first branch.
                	if (projectMode != ProjectMode.MCModeInsertObject)
                	{
                		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.explain_everything_xplx_icon);
                	}
                	else
                	{
                		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.wrong_mode);
                	}					
    				break;
                case eResourceType_Explain:
                	if (projectMode != ProjectMode.MCModeInsertObject)
                	{
                		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.explain_everything_explain_icon);
                	}
                	else
                	{
                		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.wrong_mode);
                	}					
    				break;
                // Reached by NotSupported, File, Zip and MOV: only export mode shows the default
                // button, while insert and create modes show the wrong-mode drawable.
                default:
                	if (projectMode == ProjectMode.MCModeExportProject)
                	{
                		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.default_button);
                	}
                	else
                	{
                		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.wrong_mode);
                	}
                    
                    break;
            }
        }
    }
	
	/**
     * Method loads resource icon with colour
     * 
     * @param resourceItem
     *        ResourceItem whose icon gets loaded
	 * @param projectMode
	 * 		 ProjectMode
     */    
    public static void loadIconWithColor (ResourceItem resourceItem, ProjectMode projectMode){
        // Uses the same context lookup and early return as loadIcon; when the context is null,
        // neither bitmap nor color changes.
        CoreServices coreServices = CoreServices.getInstance();
        Context context = coreServices.getContext();

        if(context != null)
        {
        	// Each branch sets both fields, so after a call the colour always belongs to the icon
        	// just chosen; a null type throws here as in loadIcon.
        	switch (resourceItem.type) 
            {   
        		case eResourceType_Folder:
	            	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.wi_folder_icon);
	            	// The colour is resolved from a resource id to a packed ARGB int, the form the
	            	// color field stores.
	            	resourceItem.color = context.getResources().getColor(
							R.color.wi_white);
	                break;
        		case eResourceType_PDF:
	            	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.wi_pdf_icon);
	            	resourceItem.color = context.getResources().getColor(
							R.color.wi_red_pdf);
	                break;
            	case eResourceType_GifImage:
            	case eResourceType_Image:
                	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.default_button);
	            	resourceItem.color = context.getResources().getColor(
							R.color.wi_white);
                    break;  
            	case eResourceType_BmpImage:
	            	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.wi_bmp_icon);
	            	resourceItem.color = context.getResources().getColor(
							R.color.wi_white);
	                break;
            	case eResourceType_PngImage:
	            	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.wi_png_icon);
	            	resourceItem.color = context.getResources().getColor(
							R.color.wi_white);
	                break;
            	case eResourceType_JpgImage:
	            	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.wi_jpg_icon);
	            	resourceItem.color = context.getResources().getColor(
							R.color.wi_white);        		
                    break;
            	case eResourceType_Video:
            		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.wrong_mode);
	            	resourceItem.color = context.getResources().getColor(
							R.color.wi_white);
            		break;
                case eResourceType_MP4:
                	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.wi_mp4_icon);
	            	resourceItem.color = context.getResources().getColor(
							R.color.wi_blue_color);
                    break;
                case eResourceType_M4V:
                	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.wi_m4v_icon);
	            	resourceItem.color = context.getResources().getColor(
							R.color.wi_blue_color);
                    break;
                // Only insert mode changes the result for project files, swapping the project icon
                // and its colour for the wrong icon on white.
                case eResourceType_Xplx:
                	if (projectMode != ProjectMode.MCModeInsertObject)
                	{
                		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.wi_xplx_icon);
                		resourceItem.color = context.getResources().getColor(
										R.color.wi_project_insert);
                	}
                	else
                	{
                		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
										R.drawable.wi_wrong_icon);
                		resourceItem.color = context.getResources().getColor(
										R.color.wi_white);
                	}					
    				break;
                case eResourceType_Explain:
                	if (projectMode != ProjectMode.MCModeInsertObject)
                	{
                		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
								R.drawable.wi_explain_icon);
                		resourceItem.color = context.getResources().getColor(
										R.color.wi_project_insert);
                	}
                	else
                	{
                		resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
										R.drawable.wi_wrong_icon);
                		resourceItem.color = context.getResources().getColor(
										R.color.wi_white);
                	}					
    				break;
                // Unlike loadIcon, the default branch ignores projectMode: NotSupported, File, Zip
                // and MOV always get the wrong icon on white.
                default:
                	resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.wi_wrong_icon);
                	resourceItem.color = context.getResources().getColor(
							R.color.wi_white);
                    break;
            }
        }
    }

	/**
	 * Method that returns if preview is supported for given resource type
	 * @param type
	 * @return
	 * 		if preview is supported
	 */
	public static boolean isPreviewable(ResourceType type) 
	{
		// True for still images, PDF and every video kind including MOV; folders, archives,
		// project files, plain files and NotSupported give false. A null type throws
		// NullPointerException from equals.
		boolean returnValue = false;

		if (type.equals(ResourceType.eResourceType_Image) || type.equals(ResourceType.eResourceType_BmpImage)	||
			type.equals(ResourceType.eResourceType_GifImage) || type.equals(ResourceType.eResourceType_JpgImage) || 
			type.equals(ResourceType.eResourceType_PngImage) || type.equals(ResourceType.eResourceType_PDF) ||
			type.equals(ResourceType.eResourceType_MOV) || type.equals(ResourceType.eResourceType_MP4) || 
			type.equals(ResourceType.eResourceType_M4V) || type.equals(ResourceType.eResourceType_Video)) 
		{
			returnValue = true;
		}
		
		return returnValue;
	}
	
	public static boolean isImage(ResourceType type) 
	{
		// True for the five image kinds and also for MP4, M4V and the generic video kind, but not
		// for MOV or PDF, so MP4 passes both isImage and isVideo.
		boolean returnValue = false;

		if (type.equals(ResourceType.eResourceType_Image) || type.equals(ResourceType.eResourceType_BmpImage)	||
			   type.equals(ResourceType.eResourceType_GifImage) || type.equals(ResourceType.eResourceType_JpgImage) ||
			   type.equals(ResourceType.eResourceType_PngImage) || type.equals(ResourceType.eResourceType_MP4) ||	
			   type.equals(ResourceType.eResourceType_M4V) || type.equals(ResourceType.eResourceType_Video)) 
		{
			returnValue = true;
		}
		
		return returnValue;
	}
	
	public static boolean isVideo(ResourceType type) 
	{
		// True only for MP4, M4V and the generic video kind; MOV, which isPreviewable accepts,
		// returns false here.
		boolean returnValue = false;

		if (type.equals(ResourceType.eResourceType_MP4) || type.equals(ResourceType.eResourceType_M4V)||
			type.equals(ResourceType.eResourceType_Video)) 
		{
			returnValue = true;
		}
		
		return returnValue;
	}
	
	
}
