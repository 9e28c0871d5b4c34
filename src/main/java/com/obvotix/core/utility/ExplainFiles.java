package com.obvotix.core.utility;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.opengl.GLSupportState;

/**
 * Utility class to support common Explain functionality.
 */
public final class ExplainFiles {

  // =============================================================================================
  //
  // Constants
  //
  // =============================================================================================

  /** The aspect ratio. */
  public static final float aspectRatio = 1.6f;

  // =============================================================================================
  //
  // Members
  //
  // =============================================================================================

  /** Whether current open file is explain format. */
  private static boolean explainMode = true;

  // =============================================================================================
  //
  // Methods
  //
  // =============================================================================================

  /**
   * Detect the format of the supplied filename from its extension.
   * 
   * @param filename String file to detect type.
   */
  public static void detectFormat(String filename) {
    // This is a substring test, not a suffix check, and ".explain" wins when a name contains both.
    // A null name, or one with neither extension, leaves the mode unchanged.
    if (filename != null) {
      if (filename.contains(".explain")) {
        explainMode = true;
      } else if (filename.contains(".xplx")) {
        explainMode = false;
      }
    }
  }

  /** Set the explain mode. */
  public static void setExplainMode(boolean explainMode) {
    ExplainFiles.explainMode = explainMode;
  }

  /** Get if the open file is an Explain file. */
  public static boolean isExplainMode() {
    return explainMode;
  }

  /** Always false. */
  private static boolean isLegacyMode() {
    return false;
  }

  /** Always false. */
  private static boolean isTrialMode() {
    return false;
  }

  /**
   * Get if the supplied filename is an explain format course.
   * 
   * @param fileName String course filename to test.
   */
  public static boolean isExplainName(String fileName) {
    boolean explainName = false;
    if (fileName != null) {
      // Only ".explain" gives true. ".xplx", other names and null all give false.
      if (fileName.contains(".explain")) {
        explainName = true;
      } else if (fileName.contains(".xplx")) {
        explainName = false;
      }
    }
    return explainName;
  }

  /**
   * Get if an Explain course is currently opened for rendering.
   */
  public static boolean isExplainOpen() {
    // getInstance runs before the static getter; the returned instance is not used.
    AppSettings.getInstance(CoreServices.getInstance().getContext());
    return AppSettings.isProjectConverterOn();
  }

  /**
   * Strip the supplied filename of its supported extension.
   */
  public static String stripExtension(String fileName) {
    if (fileName != null) {
      if (fileName.contains(".explain")) {
        // replace removes every occurrence, not only a trailing one. "a.explain" becomes "a", and
        // "x.explain.bak" becomes "x.bak".
        fileName = fileName.replace(".explain", "");
      } else if (fileName.contains(".xplx")) {
        fileName = fileName.replace(".xplx", "");
      }
    }
    return fileName;
  }

  /**
   * Get the OpenGL drawing info text.
   */
  public static String getCurrentName() {
    AppSettings.getInstance(CoreServices.getInstance().getContext());
    return AppSettings.getOpenGlDrawingInfo();
  }

  /**
   * Get the OpenGL render support status on the current device.
   */
  public static GLSupportState getRenderSupport() {
    AppSettings.getInstance(CoreServices.getInstance().getContext());
    return AppSettings.getOpenGlDrawingSupport();
  }

  /** Get if OpenGL functionality is supported by device and enabled by converter */
  public static boolean isSupportedFeature() {
    boolean supported;
    // True only when rendering is Supported and the converter setting is on.
    if (getRenderSupport() == GLSupportState.Supported) {
      AppSettings.getInstance(CoreServices.getInstance().getContext());
      supported = AppSettings.isOpenGlConverterOn();
    } else {
      supported = false;
    }
    return supported;
  }

}
