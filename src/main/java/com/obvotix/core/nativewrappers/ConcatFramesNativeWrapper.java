/*
 * Static facade over native frame concatenation. initialize registers codecs, and
 * openOutputWithHeader opens the output and writes its header in one step. Inputs are opened,
 * positioned with seekInput and read through appendFrames or appendBlankFrames. finalizeOutput,
 * cancelEncoding and cleanUpEncoder forward to the native finish, cancel and cleanup calls.
 */
package com.obvotix.core.nativewrappers;

public class ConcatFramesNativeWrapper 
{
	public static void initialize() 
	{
		registerCodecs();
	}
	
	public static void openInput(String fileName)
	{
		openInputFile(fileName);
	}
	
	private static void openOutput(String fileName)
	{
		openOutputFile(fileName);
	}
	
	public static void openOutputWithHeader(String fileName)
	{
		openOutputFile(fileName);
		writeHeader();
	}
	
	private static void writeFileHeader()
	{
		writeHeader();
	}
	
	public static int getInputPosition()
	{
		return getInputFileLocationMillis();
	}

	public static void appendBlankFrames(int length)
	{
		appendEmptyFrames(length);
	}

	/**
	 * The first native argument is always -1. Code 0 maps to Error, 1 to Finished and 2 to
	 * Continue, and any other code, such as 3, also gives Error.
	 */
	public static AppendResult appendFrames(int length, float videoFPS) 
	{
		int result = appendFramesFromInput(-1, length, videoFPS);
		if (result == 0)
		{
			return AppendResult.Error;
		}
		
		if (result == 1)
		{
			return AppendResult.Finished;
		}
		
		if (result == 2) 
		{
			return AppendResult.Continue;
		}
		
		return AppendResult.Error;
	}

	public static void seekInput(int position)
	{
		seekInputFile(position);
	}
	
	public static void finalizeOutput()
	{
		finilizeFile();
	}
	
	public static void cancelEncoding()
	{
		cancel();
	}
	
	public static void cleanUpEncoder()
	{
		cleanUp();
	}

	private static native void registerCodecs();
	private static native int openInputFile(String fileName);
	private static native int openOutputFile(String fileName);
	private static native void writeHeader();
	private static native int getInputFileLocationMillis();
	private static native void appendEmptyFrames(int length);
	private static native int appendFramesFromInput(int length1, int length2, float videoFPS);
	private static native void finilizeFile();
	private static native void cancel();
	private static native void seekInputFile(int position);
	private static native void cleanUp();
}
