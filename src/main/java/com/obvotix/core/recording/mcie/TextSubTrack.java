package com.obvotix.core.recording.mcie;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class TextSubTrack implements ITextSubTrack{

	@Element(name="mStartFrame")
	private long mStartFrame = 0;
	
	/**
	 * Stays null until addSubTrackData receives a non-empty list.
	 */
	@ElementList(name="mSubTrackDataList")
	private ArrayList<TextSubTrackData> mSubTrackDataList = null;
	
	
	public TextSubTrack(){
		
	} //end constructor
	
	
	public TextSubTrack(long nStartFrame){
		mStartFrame = nStartFrame;
	} //end Constructor
	
	
	@Override
	public long getStartFrame(){
		return mStartFrame;
	} //end getStartFrame
	
	@Override
	public long getNumberOfFrames(){
		return 0;
	} //end getNumberOfFrames
	
	@Override
	public int getSubTrackDataListSize(){
		return mSubTrackDataList == null ? 0 : mSubTrackDataList.size();
	} //end getSubTrackDataListSize
	
	/**
	 * Text sub tracks keep no repetition count.
	 */
	@Override
	public void incrementRepetitionCounter() {		
	} //end incrementRepetitionCounter
	
	@Override
	public ArrayList<TextSubTrackData> getTextSubTrackDataList(){
		return mSubTrackDataList;
	} //end getTextSubTrackDataList
	
	@Override
	public void addSubTrackData(ArrayList<TextSubTrackData> nSubTrackData){
		//Add a copy of the track data list
		if(nSubTrackData.size() > 0){
			// The list is copied so later changes to the caller's list don't alter this one, but
			// the elements themselves are shared. An empty list leaves earlier data in place.
			mSubTrackDataList = new ArrayList<TextSubTrackData>(nSubTrackData);			
		}
	} //end addSubTrackData
	
	
	
	
} //end class
