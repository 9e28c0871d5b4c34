/*
 * Lists import sources as tag strings for a source picker and maps tags to icon drawables. getTags
 * localizes four labels by overwriting the enum constants' label fields, state shared with
 * toString, and then filters the sources by comparing those labels. fromTag and getIconForTag each
 * scan values() for a matching tag and fall back to PHOTO_LIBRARY.
 */
package com.obvotix.smartphones.sharing;

import android.content.res.Resources;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;

public enum ImportSource {
    PHOTO_LIBRARY ("Photo Library", "PL_TAG"),
    PDF_LIBRARY ("PDF", "PDF_TAG"),
    GOOGLE_DRIVE ("Google Drive", "GD_TAG"),
    DROPBOX ("Dropbox", "D_TAG"),
    /**
     * Its label stays empty because getTags does not localize it.
     */
    FUTURE_CLASS_ROOM ("", "Future Class Room");

    private String label;
    private String tag;

    private ImportSource (String label, String tag) {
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
    
    // true leaves out the PDF source, false leaves out the photo library
    public static ArrayList<String> getTags(boolean isPDFTarget) {

        ArrayList<String> result = new ArrayList<String>();
        Resources res = CoreServices.getInstance().getActivity().getResources();
        // Labels are rewritten before the loop so the comparisons below use the current localized
        // text; toString on these constants returns this text afterwards.
        PHOTO_LIBRARY.label = res.getString(R.string.common_message_photo_library);
        PDF_LIBRARY.label = res.getString(R.string.common_message_pdf);
        DROPBOX.label = res.getString(R.string.common_message_dropbox);
        GOOGLE_DRIVE.label = res.getString(R.string.common_message_google_drive);

        for (int i = 0; i < ImportSource.values().length; i++) {
            // Filtering matches by label text, not by constant: with isPDFTarget true the result
            // is PL_TAG, GD_TAG, D_TAG and "Future Class Room", in declaration order.
            if (isPDFTarget && !ImportSource.values()[i].label.equals(PDF_LIBRARY.label)) {
                result.add(ImportSource.values()[i].tag);
            }
            else if (!isPDFTarget && !ImportSource.values()[i].label.equals(PHOTO_LIBRARY.label)) {
                result.add(ImportSource.values()[i].tag);
            }
        }
        return result;
    }
    
    public static ArrayList<String> getAllTags() {

        ArrayList<String> result = new ArrayList<String>();
        for (int i = 0; i < ImportSource.values().length; i++) {
            // Unfiltered and unlocalized: every tag in declaration order.
            result.add(ImportSource.values()[i].tag);
        }
        return result;
    }
    
    private static ImportSource fromTag(String tag) {
    	ImportSource result = ImportSource.PHOTO_LIBRARY;
        for (int i = 0; i < ImportSource.values().length; i++) {
            if (tag.equals(ImportSource.values()[i].tag)) {
            	result = ImportSource.values()[i];
            	break;
            }
        }
		return result;
    	
    }
    
    /**
     * Repeats fromTag's scan inline; an unknown tag resolves to PHOTO_LIBRARY and so to the image
     * icon.
     */
    private static int getIconForTag(String tag) {
    	ImportSource source = ImportSource.PHOTO_LIBRARY;
        for (int i = 0; i < ImportSource.values().length; i++) {
            if (tag.equals(ImportSource.values()[i].tag)) {
            	source = ImportSource.values()[i];
            	break;
            }
        }
    	
    	switch (source) {
            case PHOTO_LIBRARY:
                return R.drawable.wi_source_image;
    		case PDF_LIBRARY:
    			return R.drawable.wi_source_pdf;
    		case GOOGLE_DRIVE:
                return R.drawable.wi_source_google_drive;
    		case DROPBOX:
    			return R.drawable.wi_source_dropbox;
    		case FUTURE_CLASS_ROOM:
    			return R.drawable.wi_source_future;
    		default:
    			return R.drawable.wi_source_image;
    		}
    }
}
