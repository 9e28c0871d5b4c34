/*
 * Serialisable record of a sound track's start frame, frame count and started flag. All three
 * elements are required when read. The fields are set only through the constructor and setters.
 */
package com.obvotix.core.recording.mcie;

import org.simpleframework.xml.Element;

public class SoundTrack{
	
	@Element(name="mStartFrame")
	private long mStartFrame = 0;
	
	@Element(name="mNumberOfFrames")
	private long mNumberOfFrames = 0;
	
	/**
	 * False until setTrackStarted is called; the value is saved with the track.
	 */
	@Element(name="mTrackStarted")
	private boolean mTrackStarted = false;
	
	public SoundTrack(){	
	}
	
	public SoundTrack(long nStartFrame){
		mStartFrame = nStartFrame;
	} //end Constructor
	
	public void setNumberOfFrames(long nNumberOfFrames){
		mNumberOfFrames = nNumberOfFrames;
	} //end setNumberOfFrames
	
	public long getStartFrame(){
		return mStartFrame;
	} //end getStartFrame
	
	public long getNumberOfFrames(){
		return mNumberOfFrames;
	} //end getNumberOfFrames
	
	public void setTrackStarted(boolean nVal){
		mTrackStarted = nVal;
	} //end setTrackStarted
	
	public boolean getTrackStarted(){
		return mTrackStarted;
	} //end getTrackStarted
	
} //end class
