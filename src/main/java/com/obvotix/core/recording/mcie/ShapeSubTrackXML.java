/*
 * The XML form of a shape sub track, adding required width ("sw") and height ("sh") elements to
 * the graphic sub track fields.
 */
package com.obvotix.core.recording.mcie;

import org.simpleframework.xml.Element;

public class ShapeSubTrackXML extends GraphicSubTrackXML {

	@Element(name="sw")
	public float mWidth = 0;
	@Element(name="sh")
	public float mHeight = 0;
	
	public ShapeSubTrackXML(){
	} //end constructor
	
	public ShapeSubTrackXML(float nPosX, float nPosY, float nScaleX, 
						float nScaleY, float nRot,
						byte nZPos, float nWidth, float nHeight){
		
			super(nPosX, nPosY, nScaleX, nScaleY, nRot, nZPos);
			mWidth = nWidth;
			mHeight = nHeight;
	} //end constructor
	
	/**
	 * Copy constructor: the pivots are not copied and stay 0, and the counter is reset to 1.
	 */
	public ShapeSubTrackXML(ShapeSubTrackXML source){
		super(source.mPosX, source.mPosY, source.mScaleX, source.mScaleY, source.mRot, source.mZPos);
		mWidth = source.mWidth;
		mHeight = source.mHeight;
	}
}
