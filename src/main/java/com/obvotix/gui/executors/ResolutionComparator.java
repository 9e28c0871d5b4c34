/*
 * Orders resolution strings for the preferences panel by comparing only the number before the
 * first "x".
 */
package com.obvotix.gui.executors;

import java.util.Comparator;

final class ResolutionComparator implements Comparator<String> {
    final PreferencesPanelView owner;

    ResolutionComparator(PreferencesPanelView view) {
        this.owner = view;
    }

    /**
     * Example: "1920x1080" against "1280x720" gives -1, so 1920 sorts first; "1280x720" against
     * "1280x1024" gives 0, because height is ignored.
     */
    public final int compare(String lhs, String rhs) {
        return compareSizes(lhs, rhs);
    }

    // sorts "WIDTHxHEIGHT" strings by width, largest first
    private static int compareSizes(String s1, String s2) {
        int retVal = 0;
        // Each string must begin with a decimal width followed by an "x".
        int w1 = Integer.parseInt(s1.substring(0, s1.indexOf("x")));
        int w2 = Integer.parseInt(s2.substring(0, s2.indexOf("x")));
        if (w1 < w2) {
            retVal = 1;
        } else if (w1 > w2) {
            retVal = -1;
        }
        return retVal;
    }
}
