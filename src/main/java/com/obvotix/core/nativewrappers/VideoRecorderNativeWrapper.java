/*
 * Static facade over a native encoder for video frames and sound, with each method forwarding to
 * one native call. initialize passes the frame count and sound sizing values. startVideo opens a
 * path at a given width and height, addFrame and nextFrame advance the video, and endVideo closes
 * it by path. Sound has its own start and next calls, and addEmptySoundFrames forwards a count of
 * empty sound frames.
 */
package com.obvotix.core.nativewrappers;

import android.graphics.Bitmap;

public class VideoRecorderNativeWrapper
{
	public static void initialize(long frameCount, long soundEncoderSingleFrameSize, int bytesPerOneSecondOfSound)
	{
		initWithFramesNumber(frameCount, soundEncoderSingleFrameSize, bytesPerOneSecondOfSound);
	}

	public static void startVideo(String path, int width, int height)
	{
		encodeVideoStart(path, width, height);
	}

	/**
	 * Passes the bitmap to the native call that converts it before encoding; nextFrame instead
	 * calls the native next-frame step with no bitmap.
	 */
	public static void addFrame(Bitmap canvasBitmap)
	{
		encodeVideoNextFrameWithBitmapConvertion(canvasBitmap);
	}

	public static void nextFrame()
	{
		encodeVideoNextFrame();
	}

	public static void endVideo(String path)
	{
		encodeVideoEnd(path);
	}

	public static void startSound(String path, int channels)
	{
		encodeSoundStart(path, channels);
	}

	public static void nextSound()
	{
		encodeSoundNext();
	}

	/**
	 * Forwards the count to native unchanged.
	 */
	public static void addEmptySoundFrames(int emptyFramesCount)
	{
		calculateEmptySoundFramesCount(emptyFramesCount);
	}

	// ---------------------------------------------------------------------------------------
	// native methods
	// ---------------------------------------------------------------------------------------
	private static native void initWithFramesNumber(long frameCount, long soundEncoderSingleFrameSize, int bytesPerOneSecondOfSound);
	private static native void encodeVideoStart(String path, int width, int height);
	private static native void encodeVideoNextFrame();
	private static native void encodeVideoNextFrameWithBitmapConvertion(Bitmap canvasBitmap);
	private static native void encodeVideoEnd(String path);
	private static native void encodeSoundStart(String path, int channels);
	private static native void encodeSoundNext();
	private static native void calculateEmptySoundFramesCount(int emptyFramesCount);
}
