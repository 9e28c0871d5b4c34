/*
 * Reads media file properties through native code with one native call per getter, passing the
 * path straight through without a null check. Each value comes back from native unchanged, except
 * in containsAudio, which turns the native int into a boolean.
 */
package com.obvotix.core.nativewrappers;

public class VideoUtilsNativeWrapper 
{
	// ---------------------------------------------------------------------------------------
	// public interface
	// ---------------------------------------------------------------------------------------
	
    public static int getDuration(String filePath)
    {
    	return getVideoDuration(filePath);
    }
    
    public static int getAudioDuration(String filePath)
    {
    	return getAudioFileDuration(filePath);
    }
    
    /**
     * Frame rate comes back as a float, unlike the int duration, width and height.
     */
    public static float getFps(String filePath)
    {
    	return getVideoFPS(filePath);
    }
    
    public static int getWidth(String filePath)
    {
    	return getVideoFileWidth(filePath);
    }
    
    public static int getHeight(String filePath)
    {
    	return getVideoFileHeight(filePath);
    }
    
    /**
     * Only a native result of exactly 1 means an audio stream is present; 0 or any other code
     * gives false.
     */
    public static boolean containsAudio(String filePath)
    {
    	return (1 == hasAudioStream(filePath)) ? true : false;
    }
    
	// ---------------------------------------------------------------------------------------
	// native methods
	// ---------------------------------------------------------------------------------------
    
    private static native int getVideoDuration(String uri);
    private static native int getAudioFileDuration(String uri);
    private static native float getVideoFPS(String uri);
    private static native int getVideoFileWidth(String uri);
    private static native int getVideoFileHeight(String uri);
    private static native int hasAudioStream(String uri);
   
}
