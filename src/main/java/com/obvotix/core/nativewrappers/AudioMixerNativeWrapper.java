/*
 * Static facade over native audio-mixing functions that are keyed by a caller-chosen file id.
 * Callers configure, open inputs with their ids and open one output, then call mix, which builds,
 * runs and tears down the mixing in one call. cancelMixing forwards to the native cancel.
 */
package com.obvotix.core.nativewrappers;

public class AudioMixerNativeWrapper 
{
	public static void configure() 
	{
		audioMixerConfig();
	}

	public static void openInput(String fileName, String fileId)
	{
		openInputFile(fileName, fileId);
	}
	
	public static void openOutput(String fileName)
	{
		openOutputFile(fileName);		
	}
	
	/**
	 * The steps run in a fixed order whatever mixFiles returns: build the filter graph, mix, free
	 * the graph, finish the output, then clean up native state. A nonzero mix result is reported
	 * as true and zero as false.
	 */
	public static boolean mix() 
	{
		createFilterGraph();
		int result = mixFiles();
		freeGraph();
		finishMixing();
		cleanUp();
		
		return (result == 0) ? false : true;
	}

	private static void initGraph()
	{
		createFilterGraph();
	}

	private static void mixStep() 
	{
		mixFiles();
	}

	private static void release() 
	{
		cleanUp();
	}

	public static void cancelMixing()
	{
		cancel();
	}
	private static void releaseGraph()
	{
		freeGraph();
	}

	private static void seek(String fileId, int videoLocalPosition)
	{
		seekTo(fileId, videoLocalPosition);
	}

	private static void setOutputRangeAndDelay(String fileId, int length, int delay)
	{
		setOutputFileSubtrackRangeAndDelay(fileId, length, delay);
	}

	private static void removeInput(String fileId)
	{
		removeInputFile(fileId);
	}

	private static void setInputRange(String fileId, int videoLocalStartMS, int videoLocalEndMS)
	{
		setInputFileSubtrackRange(fileId, videoLocalStartMS, videoLocalEndMS);
	}

	private static void finish()
	{
		finishMixing();
	}

	private static native void audioMixerConfig();
	private static native int openInputFile(String fileName, String fileId);
	private static native int openOutputFile(String fileName);
	private static native void createFilterGraph();
	private static native int mixFiles();
	private static native void freeGraph();
	private static native void finishMixing();
	private static native void cleanUp();
	private static native void seekTo(String fileId, int videoLocalPosition);
	private static native void setOutputFileSubtrackRangeAndDelay(String fileId, int length, int delay);
	private static native void removeInputFile(String fileId);
	private static native void setInputFileSubtrackRange(String fileId, int videoLocalStartMS, int videoLocalEndMS);
	private static native void cancel();
}
