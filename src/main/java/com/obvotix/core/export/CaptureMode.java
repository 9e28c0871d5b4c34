package com.obvotix.core.export;

// Represents different capture modes the BitmapCapturer can perform
public enum CaptureMode {

    VideoPuppetCaptureModeTextureBitmap, // Uses the puppet's texture bitmap
    VideoPuppetCaptureFFMPEGBitmap, // Decodes the video frame natively
    /**
     * Any mode other than the first two adds no snapshot view.
     */
    VideoPuppetCaptureModeInvalid // No capture
}
