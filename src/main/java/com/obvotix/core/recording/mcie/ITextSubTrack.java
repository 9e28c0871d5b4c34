package com.obvotix.core.recording.mcie;

import java.util.ArrayList;

import org.simpleframework.xml.Root;

/**
 * Defines an interface for a "sub track" for an 
 * a TextPuppet.
 *
 */
@Root
public interface ITextSubTrack 
	extends ISubTrack{
	
	public long getStartFrame();
	public int getSubTrackDataListSize();
	public ArrayList<TextSubTrackData> getTextSubTrackDataList();
	/**
	 * TextSubTrack replaces its list with a copy of the given one, and ignores an empty list.
	 */
	public void addSubTrackData(ArrayList<TextSubTrackData> nSubTrackData);
	
} //end interface
