package com.obvotix.core.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.obvotix.core.CoreServices;

/**
 * AppVersion: collate a major and minor version from the AndroidManifest android:versionName,
 * of the form "M.mm": M is a major version number, mm is a two-digit number whose
 * first digit is the minor version and whose second digit is the patch version.
 */
public final class AppVersion {

  /**
   * @return String of the form "M.mm"
   */
  public static String getVersionName() {
    // Stays null when the PackageManager is missing or the package lookup fails, so callers must
    // handle a null name.
    String versionName = null;

    Context cxt = CoreServices.getInstance().getContext();

    // A missing context throws, unlike the other lookup failures, which return null.
    if (cxt != null) {
      PackageManager pm = cxt.getPackageManager();

      if (pm != null) {
        try {
          PackageInfo pi = pm.getPackageInfo(cxt.getPackageName(), 0);
          // This may itself be null when the manifest sets no versionName.
          versionName = pi.versionName;
        } catch (NameNotFoundException e) { }
      }
    } else {
      throw new NullPointerException("Context is null");
    }

    return versionName;
  }

  /**
   * @return int major version number
   */
  private static int getMajorVersion() {
    String s = getVersionName();

    // Truncates the float, so "2.13" gives 2. Text that is not a single number, such as "1.2.3",
    // throws NumberFormatException.
    return s != null ? (int) (Float.valueOf(s).floatValue()) : 0;
  }

  /**
   * @param s String of the form "M.mm"
   * @return Integer value of the major version number
   */
  private static int parseMajorVersion(String s) {
    return (int) (Float.valueOf(s).floatValue());
  }

  /**
   * @return int minor version number in [0, 9]
   */
  private static int getMinorVersion() {
    String s = getVersionName();
    int minorVersion = 0;

    if (s != null) {
      // Takes the text after the first dot. With no dot, indexOf is -1 and the whole string is
      // taken. "2.13" gives "13".
      String minor = s.substring(s.indexOf(".")+1);

      // Any part not exactly two characters long gives 0. A non-digit character throws
      // NumberFormatException.
      if (minor != null && minor.length() == 2) {
        minorVersion = Integer.parseInt(minor.substring(0,1));
      }
    }

    return minorVersion;
  }

  /**
   * @param s String of the form "M.mm"
   * @return Integer value of the minor version number in [0, 9]
   */
  private static int parseMinorVersion(String s) {
    String minor = s.substring(s.indexOf(".")+1);
    int minorVersion = 0;

    if (minor != null && minor.length() == 2) {
      minorVersion = Integer.parseInt(minor.substring(0,1));
    }

    return minorVersion;
  }

  /**
   * @return int patch version number in [0, 9]
   */
  private static int getPatchVersion() {
    String s = getVersionName();
    int patchVersion = 0;

    if (s != null) {
      String patch = s.substring(s.indexOf(".")+1);

      if (patch != null && patch.length() == 2) {
        // Second digit of the part after the dot: "2.13" gives 3.
        patchVersion = Integer.parseInt(patch.substring(1,2));
      }
    }

    return patchVersion;
  }

  /**
   * @param s String of the form "M.mm"
   * @return Integer value of the patch version number in [0, 9]
   */
  private static int parsePatchVersion(String s) {
    String patch = s.substring(s.indexOf(".")+1);
    int patchVersion = 0;

    if (patch != null && patch.length() == 2) {
      patchVersion = Integer.parseInt(patch.substring(1,2));
    }

    return patchVersion;
  }

}
