package com.obvotix.core.recording.mcie;

import com.obvotix.core.tools.laser.LaserPointerType;

import org.simpleframework.xml.Element;

/**
 * Track of a laser pointer puppet, which also
 * records the pointer type
 */
public class LaserPointerTrack extends GraphicTrack {

	@Element(name="mLaserPointerType", required = false)
	LaserPointerType mLaserPointerType = LaserPointerType.eLaserPointerType_None;
	
	public LaserPointerTrack(){
		
	}
	
	public LaserPointerTrack(long startFrame, LaserPointerType type){
		super(startFrame);
		mLaserPointerType = type;
	} //end Constructor

	public LaserPointerType getLaserPointerType(){
		return mLaserPointerType;
	}
}
