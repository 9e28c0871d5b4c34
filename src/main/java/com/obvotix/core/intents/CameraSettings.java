package com.obvotix.core.intents;

import android.hardware.Camera;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;

/**
 * Updates the camera settings.
 *
 */
public final class CameraSettings implements ExecutableAction {

  @Override
  public final void execute() {
    // Camera.open can block, so setup runs on its own thread.
    Runnable init = new CameraInitRunnable(this);
    Executors.defaultThreadFactory().newThread(init).start();
  }

  /**
   * Opens the front camera, stores its sizes and repairs the stored current size. The camera is
   * returned still open, and the caller must release it.
   */
  static Camera configureFrontCamera() {
    Camera camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
    if (camera != null) {
      Set<String> resolutions = getSupportedSizes(camera);
      if (resolutions != null) {
        AppSettings.getInstance(CoreServices.getInstance().getContext());
        AppSettings.setCameraFrontRes(resolutions);
      }
        AppSettings.getInstance(CoreServices.getInstance().getContext());
        String current = AppSettings.getCameraFrontCurrRes();
      if (current == null || !resolutions.contains(current)) {
        AppSettings.getInstance(CoreServices.getInstance().getContext());
        // TreeSet order is lexical, so the default is the smallest string, not the smallest size:
        // "1280x720" sorts before "640x480".
        AppSettings.setCameraFrontCurrRes(resolutions.toArray()[0].toString());
      }
    }

    return camera;
  }

  /**
   * Same as the front setup, but the back camera is released here and null is returned.
   */
  static Camera configureBackCamera() {
    Camera camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
    if (camera != null) {
      Set<String> resolutions = getSupportedSizes(camera);
      if (resolutions != null) {
        AppSettings.getInstance(CoreServices.getInstance().getContext());
        AppSettings.setCameraBackRes(resolutions);
      }
        AppSettings.getInstance(CoreServices.getInstance().getContext());
        String current = AppSettings.getCameraBackCurrRes();
      if (current == null || !resolutions.contains(current)) {
        AppSettings.getInstance(CoreServices.getInstance().getContext());
        AppSettings.setCameraBackCurrRes(resolutions.toArray()[0].toString());
      }
      camera.release();
      camera = null;
    }

    return camera;
  }

 /**
  * Prefers video sizes and falls back to preview sizes when the device reports no separate video
  * sizes. Returns sorted "WxH" strings without duplicates, or null when neither list exists.
  */
 static Set<String> getSupportedSizes(Camera camera) {
    Set<String>     result = null;
    Camera.Parameters params = camera.getParameters();
    List<Camera.Size> sizes  = params.getSupportedVideoSizes();
    if (sizes == null) {
      sizes = params.getSupportedPreviewSizes();
    }
    if (sizes != null) {
      result = new TreeSet<String>();
      for (Camera.Size size : sizes) {
        result.add(String.valueOf(size.width) + "x" + String.valueOf(size.height));
      }
    }
    return result;
  }
}
