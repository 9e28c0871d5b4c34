/*
 * Reads audio file properties through native code, and returns -1 without calling native when the
 * path is null.
 */
package com.obvotix.core.nativewrappers;

public class AudioUtilsNativeWrapper 
{
	private static int getBitRate(String filePath)
	{
		if (filePath != null)
		{
			return getAudioFileBitRate(filePath);
		}
		
    	return -1;
	}
	
	/**
	 * A non-null path goes straight to native, and its value is returned unchanged.
	 */
	public static int getSamplingRate(String filePath)
	{
		if (filePath != null)
		{
			return getAudioFileSamplingRate(filePath);
		}
		
    	return -1;
	}
	
	// ---------------------------------------------------------------------------------------
	// native methods
	// ---------------------------------------------------------------------------------------
	
	private static native int getAudioFileBitRate(String fileName);
	private static native int getAudioFileSamplingRate(String fileName);
}
