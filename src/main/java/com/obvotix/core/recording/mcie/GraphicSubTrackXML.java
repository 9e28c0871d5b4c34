/*
 * A serialisable sub track for a graphic puppet. It stores position, scale, rotation, pivot,
 * z-order and a repetition count under short XML element names. The validate hook stops loading
 * while an unzip is being cancelled. Start frame and frame count are always reported as 0.
 */
package com.obvotix.core.recording.mcie;

import com.obvotix.core.utility.FileArchiver;
import com.obvotix.core.exceptions.StorageException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Validate;

@Root(name="ST")
public class GraphicSubTrackXML implements IGraphicPuppetSubTrack{
	
	@Element(name="X")
	public float mPosX = 0;
	
	@Element(name="Y")
	public float mPosY = 0;
	
	@Element(name="S")
	public float mScaleX = 0;
		
	/**
	 * The only optional element, so older data without it loads with mScaleY at 0; the laser
	 * pointer playback treats 0 as "use mScaleX".
	 */
	@Element(name="Sy", required = false)
	public float mScaleY = 0;
	
	@Element(name="R")
	public float mRot = 0;
	
	@Element(name="x")
	public float mPivX = 0;
	
	@Element(name="y")
	public float mPivY = 0;
	
	@Element(name="z")
	public byte mZPos = 0;

	/**
	 * Starts at 1 and is left at 1 by the float constructor; each incrementRepetitionCounter call
	 * adds one.
	 */
	@Element(name="r")
	public int mRepetCounter = 1;
	
	public GraphicSubTrackXML(){}
	
	/**
	 * Pivot fields stay at 0 and the repetition counter at 1 when built this way.
	 */
	public GraphicSubTrackXML(float nPosX, float nPosY, float nScaleX, 
			float nScaleY, float nRot, 
			byte nZPos){
		mPosX = nPosX;
		mPosY = nPosY;
		mScaleX = nScaleX;
		mScaleY = nScaleY;
		mRot = nRot;
		mZPos = nZPos;
	} //end constructor
	
	@Override
	public int getRepetitionCounter(){
		return mRepetCounter;
	} //end getRepetitionCounter
	
	/**
	 * Check that the file unzip hasn't been cancelled
	 * @throws StorageException if it has
	 */
	@Validate
	public void validate() throws StorageException {
		// Simple XML calls the @Validate method as each sub track is read, so throwing here aborts
		// the whole read part-way.
		if (FileArchiver.isUnzipCancelled()) {			
			throw new StorageException();
		}
	}
	
	@Override
	public void setRepeitionCounter(int repetitionCounter){
		mRepetCounter = repetitionCounter;
	} //end setRepeitionCounter
	
	@Override
	public void incrementRepetitionCounter(){
		mRepetCounter++;
	} //end incrementRepetitionCounter
	
	@Override
	public long getStartFrame() {
		return 0;
	} //end getStartFrame
	
	@Override
	public long getNumberOfFrames(){
		return 0;
	} //end getNumberOfFrames
	
} //end class
