/*
 * Gives the share destination tags offered for each media file type. getAllTags first localizes
 * four of the constants' labels, which toString then returns, before it lists every tag;
 * getTagsForMediaType picks a fixed subset per type, or reuses getAllTags for video.
 */
package com.obvotix.smartphones.sharing;

import android.content.res.Resources;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.MediaFileType;

public enum ShareDestination {
	PHOTO_LIBRARY ("Photo Library", "PL_TAG"), 
	GOOGLE_DRIVE ("Google Drive", "GD_TAG"), 
	DROPBOX ("Dropbox", "D_TAG"), 
	FUTURE_CLASS_ROOM ("", "Future Class Room"), 
	YOUTUBE ("", "YT_TAG"),
	SHARE ("Share", "SHARE_TAG");

	private String label;
	private String tag;

	private ShareDestination (String label, String tag) {
		this.label = label;
		this.tag = tag;
	}

	@Override
	public final String toString() {
		return label;
	}

	public final String getTag() {
		return tag;
	}
	
	public static String[] getAllTags() {
        Resources res = CoreServices.getInstance().getActivity().getResources();
		PHOTO_LIBRARY.label = res.getString(R.string.common_message_photo_library);
		DROPBOX.label = res.getString(R.string.common_message_dropbox);
		GOOGLE_DRIVE.label = res.getString(R.string.common_message_google_drive);
		SHARE.label = res.getString(R.string.common_message_share);
		
		// Tags stay in declaration order, so video gets all six, YOUTUBE included.
		String[] result = new String[ShareDestination.values().length];
		for (int i = 0; i < ShareDestination.values().length; i++) {
			result[i] = ShareDestination.values()[i].tag;
		}
		return result;
	}
	
	public static String[] getTagsForMediaType(MediaFileType type) {
		// Stays null for media types that have no case below.
		String[] result = null;
		  
		// A null type throws NullPointerException at the switch.
		switch (type) {
	      case MediaFileTypeVideo:
	    	result = getAllTags();
	        break;
	      case MediaFileTypeProject:
	    	// Projects leave out the photo library and YouTube; images and PDFs include the photo
	    	// library but not YouTube.
	    	result = new String[] { DROPBOX.tag, GOOGLE_DRIVE.tag, FUTURE_CLASS_ROOM.tag, SHARE.tag };
	        break;
	      case MediaFileTypeImage:
	  	    result = new String[] { PHOTO_LIBRARY.tag, DROPBOX.tag, GOOGLE_DRIVE.tag, FUTURE_CLASS_ROOM.tag, SHARE.tag };
	        break;
	      case MediaFileTypePDF:
	  	    result = new String[] { PHOTO_LIBRARY.tag, DROPBOX.tag, GOOGLE_DRIVE.tag, FUTURE_CLASS_ROOM.tag, SHARE.tag };
	        break;
	      default:
	          break;

		}
		
		return result;
		
	}
}
