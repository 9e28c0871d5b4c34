package com.obvotix.core.intents;

import android.hardware.Camera;

final class CameraInitRunnable implements Runnable {
  final CameraSettings owner;

  CameraInitRunnable(CameraSettings owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    Camera camera = null;
    try {
      int numCameras = Camera.getNumberOfCameras();
      if (numCameras > 0) {
        // Back goes first and is already released, so only one camera is open at a time.
        camera = CameraSettings.configureBackCamera();
        camera = CameraSettings.configureFrontCamera();
      }
    }
    catch (RuntimeException e) {
      return;
    }
    finally {
      if (camera != null) {
        camera.release();
      }
    }
  }
}
