package com.obvotix.core.recording.mcie;

import org.simpleframework.xml.Element;

/**
 * Encapsulates one block of "delta" Text change
 *
 */
public class TextSubTrackData {

	//The text of this delta
	@Element(name="mStringDelta", required = false)
	public String mStringDelta = "";

	//The location in the master string (of the text being edited)
	//where to insert the string delta
	@Element(name="mLocation", required = false)
	public int mLocation = -1;

	//The length of the string to remove
	@Element(name="mLength", required = false)
	public int mLength = -1;
	
	
}
