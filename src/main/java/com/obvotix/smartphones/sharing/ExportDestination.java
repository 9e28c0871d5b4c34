/*
 * Maps export destinations, keyed by short tag strings, to localized labels, icon drawables and a
 * list index. Callers pass a tag, fromTag resolves it to a constant with PHOTO_LIBRARY as the
 * fallback for unknown tags, and the switch-based lookups branch on the result. toString returns
 * the fixed English label, while getLocalizedLabel reads string resources through the activity
 * from CoreServices.
 */
package com.obvotix.smartphones.sharing;

import android.content.res.Resources;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

public enum ExportDestination {
	PHOTO_LIBRARY ("Photo Library", "PL_TAG"), 
	PDF_LIBRARY ("PDF", "PDF_TAG"),
	GOOGLE_DRIVE ("Google Drive", "GD_TAG"), 
	DROPBOX ("Dropbox", "D_TAG"), 
	/**
	 * Here the tag holds the readable text and the label is empty, so toString returns an empty
	 * string; YOUTUBE also has an empty label.
	 */
	FUTURE_CLASS_ROOM ("", "Future Class Room"), 
    YOUTUBE ("", "YT_TAG"),
	SHARE ("Share", "SHARE_TAG");

	private String label;
	private String tag;

	private ExportDestination (String label, String tag) {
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
	
	/**
	 * Compares the tag against each constant's tag in turn; an unmatched tag gives an empty
	 * string, and FUTURE_CLASS_ROOM and YOUTUBE return their empty labels instead of a resource
	 * string. A null tag throws NullPointerException.
	 */
	public static String getLocalizedLabel(String tag) {
        Resources res = CoreServices.getInstance().getActivity().getResources();
		String result = "";
		if (tag.equals(PHOTO_LIBRARY.tag)) {
			result = res.getString(R.string.common_message_photo_library);
		} else if (tag.equals(PDF_LIBRARY.tag)) {
			result = res.getString(R.string.common_message_pdf);
		} else if (tag.equals(GOOGLE_DRIVE.tag)) {
			result = res.getString(R.string.common_message_google_drive);
		} else if (tag.equals(DROPBOX.tag)) {
			result = res.getString(R.string.common_message_dropbox);
    } else if (tag.equals(FUTURE_CLASS_ROOM.tag)) {
        result = FUTURE_CLASS_ROOM.toString();
    } else if (tag.equals(YOUTUBE.tag)) {
        result = YOUTUBE.toString();
		} else if (tag.equals(SHARE.tag)) {
			result = res.getString(R.string.common_message_share);
		}
		return result;
	}
	
	/**
	 * Linear scan over values() where the first matching tag wins, else PHOTO_LIBRARY, so an
	 * unknown tag such as "X" is treated as the photo library by every lookup below.
	 */
	private static ExportDestination fromTag(String tag) {
    	ExportDestination result = ExportDestination.PHOTO_LIBRARY;
        for (int i = 0; i < ExportDestination.values().length; i++) {
            if (tag.equals(ExportDestination.values()[i].tag)) {
            	result = ExportDestination.values()[i];
            	break;
            }
        }
		return result;
	}
	
	public static int getIconResource(String tag) {
    	// The default also covers PHOTO_LIBRARY and any unknown tag through fromTag's fallback.
    	int result = R.drawable.wi_source_image;
    	ExportDestination target = fromTag(tag);
    	switch (target) {
    		case PDF_LIBRARY:
    			result = R.drawable.wi_source_pdf;
    			break;
    		case GOOGLE_DRIVE:
                result = R.drawable.wi_source_google_drive;
    			break;
    		case DROPBOX:
    			result = R.drawable.wi_source_dropbox;
    			break;
			case YOUTUBE:
				result = R.drawable.wi_source_youtube;
				break;
    		case FUTURE_CLASS_ROOM:
    			result = R.drawable.wi_source_future;
    			break;
    		case SHARE:
    			result = R.drawable.wi_source_future;
    			break;
    		default:
    			break;
    	}
		return result;
	}
	
	/**
	 * Gives 0 for PHOTO_LIBRARY, unknown tags and SHARE (through default); FUTURE_CLASS_ROOM and
	 * YOUTUBE both give 4, e.g. "YT_TAG" -> 4.
	 */
	public static int getIndex(String tag) {
    	int result = 0;
    	ExportDestination target = fromTag(tag);
    	switch (target) {
    		case PDF_LIBRARY:
    			result = 1;
    			break;
    		case GOOGLE_DRIVE:
                result = 2;
    			break;
    		case DROPBOX:
    			result = 3;
    			break;
    		case FUTURE_CLASS_ROOM:
    			result = 4;
    			break;
			case YOUTUBE:
				result = 4;
				break;
    		default:
    			break;
    	}
		return result;
	}
	
	public static int getExportIconResource(String tag) {
    	// Export variant of the icon lookup; PHOTO_LIBRARY and unknown tags keep this image icon.
    	int result = R.drawable.wi_source_export_image;
    	ExportDestination target = fromTag(tag);
    	switch (target) {
    		case PDF_LIBRARY:
    			result = R.drawable.wi_source_export_pdf;
    			break;
    		case GOOGLE_DRIVE:
                result = R.drawable.wi_source_export_google_drive;
    			break;
    		case DROPBOX:
    			result = R.drawable.wi_source_export_dropbox;
    			break;
			case YOUTUBE:
				result = R.drawable.wi_source_export_youtube;
				break;
    		case FUTURE_CLASS_ROOM:
    			result = R.drawable.wi_source_export_future;
    			break;
    		case SHARE:
    			result = R.drawable.wi_source_export_share;
    			break;
    		default:
    			break;
    	}
		return result;
	}
}
