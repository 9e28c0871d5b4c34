/*
 * Holds one text change as a range (location and length) plus its text, converting between UTF-8
 * bytes and a String. The stored byte length counts a trailing zero byte whether or not the input
 * bytes carried one. Getters expose the length, the range fields and the text.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

import java.io.UnsupportedEncodingException;

public class MCTextDeltaFrame implements MCIFrame{
	
	public MCRange mRange = null;
	public int mByteArrayLength = 0;
	public String mText = null;
	public byte[] mByteArray = new byte[]{ (byte)'\0' };
	
	public MCTextDeltaFrame(int iLocation, int iLength, byte[] byteArray) {
        mRange = new MCRange (iLocation, iLength);
        // Both inputs count the terminator: bytes {'h','i',0} and bytes {'h','i'} each give length
        // 3.
        if (byteArray.length > 0 && byteArray[ byteArray.length - 1 ] == (byte)'\0') 
            mByteArrayLength = byteArray.length;
        else
        	mByteArrayLength = byteArray.length +1;
        
        try 
        {
        	int iLen = byteArray.length;
        	// Drops the trailing zero so it does not end up inside mText, which becomes "hi" in
        	// both cases.
        	if (byteArray.length > 0 && byteArray[ byteArray.length - 1 ] == (byte)'\0')
        		iLen = byteArray.length - 1;
			// UTF-8 is a charset every Java platform must support, so this exception is not
			// expected here.
			mText = new String(byteArray, 0, iLen, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			
		}
	}
	
	public MCTextDeltaFrame (MCRange range, String text)
	{
		mRange = null;
		mByteArrayLength = 0;
		mText = null;
		mByteArray = new byte[]{ (byte)'\0' };
		
		// If either argument is null, the frame keeps its defaults: no range, no text, length 0
		// and a one-byte zero array.
		if (range != null && text != null)
		{
			mRange = range;
			mText = text;
			byte[] stringAsArray = null;
			try 
			{
				stringAsArray = mText.getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e) 
			{
			}
			if (stringAsArray != null)
				mByteArrayLength = stringAsArray.length + 1;
			if (mByteArrayLength > 0)
			{
				mByteArray = new byte[mByteArrayLength];
				// The new array is zero-filled by Java, so its last byte is the terminator left
				// after the copy.
				System.arraycopy(stringAsArray, 0, mByteArray, 0, stringAsArray.length);
			}
		}
	}
	
	public int getByteArrayLength () { return mByteArrayLength; }
	public int getRangeLocation(){ return mRange.mLocation; }
	public int getRangeLength() {return mRange.mLength; }
	public String getText() { return mText; }
}
