/*
 * Loads audio samples through native code and exposes the native decode-canceled and
 * decode-in-progress flags as booleans.
 */
package com.obvotix.core.nativewrappers;

public class TimeLineNativeWrapper 
{
	public static float[] loadSamples(String wavAudioChannelPath)
	{
		return getSamplesFromAACFile(wavAudioChannelPath);
	}

	/**
	 * The flag goes to native as 1 for true and 0 for false.
	 */
	public static void setCanceled(boolean canceled) 
	{
		if(!canceled) 
		{
			setDecodingCanceled(0);
			return;
		}
		setDecodingCanceled(1);
	}

	/**
	 * Any nonzero native value counts as canceled, the same test isDecodingInProgress uses.
	 */
	public static boolean isDecodingCanceled() 
	{
		int decodingCanceled = getDecodingCanceled();
		if(decodingCanceled == 0) 
		{
			return false;
		} else 
		{
			return true;
		}
	}
	
	public static boolean isDecodingInProgress()
	{
		return (getDecodingInProgress() != 0);
	}

	private static native float[] getSamplesFromAACFile(String filePath);
	private static native void setDecodingCanceled(int value);
	private static native int getDecodingCanceled();
	private static native int getDecodingInProgress();
}
