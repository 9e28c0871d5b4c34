/*
 * Supplies the export target labels for a picker: getTargetNames reloads the photo library,
 * Dropbox, Google Drive and Share names from the activity's string resources into the public
 * static fields and returns them in that order.
 */
package com.obvotix.smartphones.sharing;

import android.content.res.Resources;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;

public final class ExportTargetNames {

    public static String photoLibraryName = "Photo Library";
    public static String dropboxName = "Dropbox";
    public static String googleDriveName = "Google Drive";
    public static String blankName = "";
    public static String shareName = "Share";
    
    public static String[] getTargetNames() {
        Resources res = CoreServices.getInstance().getActivity().getResources();
        photoLibraryName = res.getString(R.string.common_message_photo_library);
        dropboxName = res.getString(R.string.common_message_dropbox);
        googleDriveName = res.getString(R.string.common_message_google_drive);
        shareName = res.getString(R.string.common_message_share);

        ArrayList<String> targetNames = new ArrayList<String>();
        targetNames.add(photoLibraryName);
        targetNames.add(dropboxName);
        targetNames.add(googleDriveName);
        // The unlocalized empty blankName sits at index 3, so the returned array always has five
        // entries, with Share last.
        targetNames.add(blankName);
        targetNames.add(shareName);

        return targetNames.toArray(new String[0]);
    }
    
}
