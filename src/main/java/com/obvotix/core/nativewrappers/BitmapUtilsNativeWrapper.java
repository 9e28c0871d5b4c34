/*
 * Wraps native functions that open a media file under a string id and decode its frames into
 * Android Bitmaps. Callers that keep a file open prepare it with their own id, read its size and
 * frames, move with seekFrame or skipFrame, then call closeFile. getFrameBitmap and getSize
 * instead configure, prepare, read and close in one call under the shared DUMMY_FILE_ID.
 */
package com.obvotix.core.nativewrappers;

import android.graphics.Bitmap;

import com.obvotix.core.mcie2.types.MCSize;

public class BitmapUtilsNativeWrapper 
{
	public static void configure()
    {
    	bitmaputilsConfig();
    }
    
	/**
	 * Native returns 1 for success; any other code, such as 0 or -1, gives false.
	 */
	public static boolean prepareFile(String fileName, String fileId)
	{
    	return (1 == bitmaputilsPrepareFile(fileName, fileId)) ? true : false;
	}
    
    public static int getWidth(String fileId)
    {
    	return bitmaputilsGetWidth(fileId);
    }
    
    public static int getHeight(String fileId)
    {
    	return bitmaputilsGetHeight(fileId);
    }
    
    public static void getBitmapAt(Bitmap bmp, int frame, String fileId)
    {
    	bitmaputilsGetBitmapAt(bmp, frame, fileId);
    }
    
    public static void getNextBitmap(Bitmap bmp, String fileId)
    {
    	bitmaputilsGetNextBitmap(bmp, fileId);
    }
 
    /**
     * Fixed id for the one-call helpers; each closes it before returning, so the next helper call
     * can prepare it again.
     */
    private static final String DUMMY_FILE_ID = "DummyFieleIDDummyFieleIDDummyFieleID";
    
    public static void closeFile(String fileId)
    {
    	bitmaputilsCloseFile(fileId);
    }
    
    /**
     * Returns null when prepareFile fails, but still closes the id. On success the bitmap takes
     * the native width and height, so 640 by 480 gives an ARGB_8888 bitmap of that size, and
     * native code fills it with the requested frame.
     */
    public static Bitmap getFrameBitmap(String fileName, int frame)
    {
    	Bitmap bitmap = null;

    	// init
    	bitmaputilsConfig();

    	if (prepareFile(fileName, DUMMY_FILE_ID))
    	{
    		bitmap = Bitmap.createBitmap(bitmaputilsGetWidth(DUMMY_FILE_ID), bitmaputilsGetHeight(DUMMY_FILE_ID), Bitmap.Config.ARGB_8888);
    		bitmaputilsGetBitmapAt(bitmap, frame, DUMMY_FILE_ID);
    	}

    	closeFile(DUMMY_FILE_ID);

    	return bitmap;
    }

    /**
     * The prepareFile result is not checked here; the size comes straight from the native width
     * and height for the id.
     */
    private static MCSize getSize(String fileName)
    {
    	int width, height;

    	// init
    	bitmaputilsConfig();

    	prepareFile(fileName, DUMMY_FILE_ID);
    	width = bitmaputilsGetWidth(DUMMY_FILE_ID);
    	height = bitmaputilsGetHeight(DUMMY_FILE_ID);

    	closeFile(DUMMY_FILE_ID);

    	return new MCSize(width, height);
    }
    
    private static void closeAllFiles()
    {
    	bitmaputilsCloseAllFiles();
    }

    public static void seekFrame(String fileId, int frame)
    {
    	bitmaputilsSeekFrame(fileId, frame);
    }
    
    /**
     * Passes a count of 1 to the native skip, so exactly one frame is skipped.
     */
    public static void skipFrame(String fileId)
    {
    	skipVideoFrames(1, fileId);
    }
	// ---------------------------------------------------------------------------------------
	// native methods
	// ---------------------------------------------------------------------------------------

    private static native int bitmaputilsPrepareFile(String fileName, String fileId);
    private static native void bitmaputilsSeekFrame(String fileId, int frame);
    private static native int bitmaputilsGetWidth(String fileId);
    private static native int bitmaputilsGetHeight(String fileId);
    private static native void bitmaputilsGetBitmapAt(Bitmap bmp, int frame, String fileId);
    private static native void bitmaputilsGetNextBitmap(Bitmap bmp, String fileId);
    private static native void bitmaputilsConfig();
    private static native void bitmaputilsCloseFile(String fileId);
    private static native void bitmaputilsCloseAllFiles();
    private static native void skipVideoFrames(int frame, String fileId);
}
