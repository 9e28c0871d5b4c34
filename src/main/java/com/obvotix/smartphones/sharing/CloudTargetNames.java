/*
 * Supplies the cloud target labels for a picker: getTargetNames refreshes the public static name
 * fields from string resources and returns them as an array in a fixed order.
 */
package com.obvotix.smartphones.sharing;

import android.content.res.Resources;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;

public final class CloudTargetNames {

    public static String googleDriveName = "Google Drive";
    public static String dropboxName = "Dropbox";
    public static String blankName = "";
    public static String shareName = "Share";

    public static String[] getTargetNames() {
        // Needs an activity from CoreServices; the fields keep their English defaults until this
        // runs, and blankName is not localized here.
        Resources res = CoreServices.getInstance().getActivity().getResources();
        googleDriveName = res.getString(R.string.common_message_google_drive);
        dropboxName = res.getString(R.string.common_message_dropbox);
        shareName = res.getString(R.string.common_message_share);

        ArrayList<String> targetNames = new ArrayList<String>();
        targetNames.add(googleDriveName);
        targetNames.add(dropboxName);
        // The empty entry sits at index 2, between Dropbox and Share.
        targetNames.add(blankName);
        targetNames.add(shareName);

        return targetNames.toArray(new String[0]);
    }

}
