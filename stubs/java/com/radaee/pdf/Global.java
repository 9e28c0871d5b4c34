/*
 * Stand-in for the RadaeePDF engine's Global (a commercial native library no registry serves).
 * Init only sets the temporary folder; it makes and checks no licence key.
 */
package com.radaee.pdf;

import android.content.Context;

public class Global {
    public static String tmp_path = "";

    public static boolean Init(Context context) {
        tmp_path = context.getCacheDir().getAbsolutePath() + "/";
        return true;
    }
}
