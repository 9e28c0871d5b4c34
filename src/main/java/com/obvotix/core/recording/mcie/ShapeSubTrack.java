/*
 * A GraphicSubTrack that also keeps the shape's width and height, stored as passed.
 */
package com.obvotix.core.recording.mcie;

public class ShapeSubTrack extends GraphicSubTrack{

	

	public float mWidth = 0.0f;
	public float mHeight = 0.0f;
	
	public ShapeSubTrack(
			float nPosX,
			float nPosY,
			float nScaleX,
			float nScaleY,
			float nRot,
			byte nZPos,
			float nWidth,
			float nHeight){
		
		super(nPosX, nPosY, nScaleX, nScaleY, nRot, nZPos);
		mWidth = nWidth;
		mHeight = nHeight;
	} //end constructor
	
}
