/*
 * Builds the labels for a six-entry menu and maps a chosen label back to its icon.
 * getMenuItemNames must run first, because it loads the localized names into the public static
 * fields, and getMenuIcon matches by comparing its argument to those same fields.
 */
package com.obvotix.smartphones.sharing;

import android.content.res.Resources;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;

public final class MoreMenuItems {
    
    /**
     * Unlike the other fields it has no English default, so until getMenuItemNames runs it is null
     * and no name matches the guide entry.
     */
    public static String guideName;
    public static String helpName = "Help";
    public static String tutorialsName = "Video Tutorials";
    public static String rateName = "Rate";
    public static String feedbackName = "Leave feedback";
    public static String preferencesName = "Preferences";
    
    private MoreMenuItems() {
    }
    
    public static String[] getMenuItemNames() {
        Resources res = CoreServices.getInstance().getActivity().getResources();
        guideName = res.getString(R.string.wi_welcome_guide);
        helpName = res.getString(R.string.common_message_help);
        tutorialsName = res.getString(R.string.common_message_video_tutorials);
        rateName = res.getString(R.string.wi_preferences_rate);
        feedbackName = res.getString(R.string.wi_preferences_leave_feedback);
        preferencesName = res.getString(R.string.wi_preferences_preferences);

        ArrayList<String> menuItemNames = new ArrayList<String>();
        menuItemNames.add(guideName);
        menuItemNames.add(helpName);
        menuItemNames.add(tutorialsName);
        menuItemNames.add(rateName);
        menuItemNames.add(feedbackName);
        menuItemNames.add(preferencesName);

        return menuItemNames.toArray(new String[0]);
    }

    public static int getMenuIcon(String name) {
        // Help and any unmatched name get this icon; a null name throws NullPointerException.
        int result = R.drawable.wi_more_help;
        // Comparison is by text, so two entries localized to equal strings resolve to the earlier
        // branch.
        if (name.equals(guideName)) {
            result = R.drawable.wi_more_guide;
        } else if (name.equals(helpName)) {
            // help keeps the default icon
        } else if (name.equals(tutorialsName)) {
            result = R.drawable.wi_more_tutorials;
        } else if (name.equals(rateName)) {
            result = R.drawable.wi_more_rate;
        } else if (name.equals(feedbackName)) {
            result = R.drawable.wi_more_feedback;
        } else if (name.equals(preferencesName)) {
            result = R.drawable.wi_more_preferences;
        }
        return result;
    }
    
}
