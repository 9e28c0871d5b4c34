package com.obvotix.core.recording.mcie;

import com.obvotix.core.convert.ShapeConverter;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.recording.mcie2.MCTime;

/**
 * Animates a ShapePuppet
 */
public class ShapePuppetAnimationManager 
	extends GraphicPuppetAnimationManager{


	public ShapePuppetAnimationManager(
			GraphicPuppetAnimationManager.IOnGraphicPuppetAnimMan2GraphicPuppetListener listener){
		
		super(listener);

	} //end constructor
	
	
	/**
	 * Serialiser support Constructor
	 */
	public ShapePuppetAnimationManager(){
		super();	

	} //end constructor 
	

	@Override
	protected GraphicSubTrack createNewSubTrack(float nPosX,
												float nPosY,
												float nScaleX,
												float nScaleY,
												float nRot,
												byte nZPos){
		
		// Size is read from the puppet at recording time, so each sub track carries the shape's
		// content size at that moment.
		float itemWidth = mItsGraphicPuppet.getRawWidth();
		float itemHeight = mItsGraphicPuppet.getRawHeight();
		
		ShapeSubTrack newSubTrack = new ShapeSubTrack(					
				nPosX,
				nPosY,
				nScaleX,
				nScaleY,
			    nRot,
				nZPos,
				itemWidth,
				itemHeight);
		
		return newSubTrack;
	} //end createNewSubTrack
	

	@Override
	protected GraphicSubTrack createNewSubTrackForRestore(GraphicSubTrackXML fromSubTrack){
		
		ShapeSubTrack newSubTrack = null;
		// A restored sub track that is not a ShapeSubTrackXML gets a size of 0 by 0.
		float width = 0;
		float height = 0;
		
		if(fromSubTrack instanceof ShapeSubTrackXML){
			width = ((ShapeSubTrackXML)fromSubTrack).mWidth;
			height = ((ShapeSubTrackXML)fromSubTrack).mHeight;
		}

		
		newSubTrack = new ShapeSubTrack(					
				fromSubTrack.mPosX,
				fromSubTrack.mPosY,
				fromSubTrack.mScaleX,
				fromSubTrack.mScaleY,
			    fromSubTrack.mRot,
				fromSubTrack.mZPos,
				width,
				height);

		return newSubTrack;
	} //end createNewSubTrackForRestore
	
	/**
	 * Also records the current item size
	 */
	@Override
	protected GraphicSubTrackXML createNewXMLSubTrack(float nPosX,
												float nPosY,
												float nScaleX,
												float nScaleY,
												float nRot,
												byte nZPos){
		
		float itemWidth = mItsGraphicPuppet.getRawWidth();
		float itemHeight = mItsGraphicPuppet.getRawHeight();
		
		ShapeSubTrackXML newSubTrackXML = new ShapeSubTrackXML(					
				nPosX,
				nPosY,
				nScaleX,
				nScaleY,
			    nRot,
				nZPos,
				itemWidth,
				itemHeight);
		
		return newSubTrackXML;
	} //end createNewXMLSubTrack
	
	
	/**
	 * Compares if a given sub track differs in
	 * any way to the current complex item
	 * @param subTrack the sub track to compare
	 * @return true if this is a new sub track, 
	 * false otherwise
	 */
	@Override
	protected boolean checkIfNewXMLSubtrackNeeded(
			GraphicSubTrackXML subTrack,
			float newPosX,
			float newPosY,
			float newScaleX,
			float newScaleY,
			float newRot,
			Integer newZPos){
		
		//We also need a new sub track if the item size has changed
		boolean newSizeNeededToBeRecorded = ((ShapeSubTrackXML)subTrack).mWidth != mItsGraphicPuppet.getRawWidth() || 
								   ((ShapeSubTrackXML)subTrack).mHeight != mItsGraphicPuppet.getRawHeight();

		
		// Size is compared as exact floats, so any size change forces a new sub track even when
		// the transform is unchanged. The cast requires a ShapeSubTrackXML.
		return (super.checkIfNewXMLSubtrackNeeded(subTrack, newPosX, newPosY, newScaleX, newScaleY, newRot, newZPos) || newSizeNeededToBeRecorded);
	} //end checkIfNewXMLSubtrackNeeded
	

	
	@Override
	public void startPlaying(long frameNo) {
		// Edit mode is left after the base class has started playback.
		super.startPlaying(frameNo);
		((ShapePuppet) mItsGraphicPuppet).exitEditMode();
	}
	
	
	@Override
	public void playSubTrack(GraphicSubTrack subTrack){
		super.playSubTrack(subTrack);
		// The cast requires a ShapeSubTrack. Sizes are truncated to int when applied, so a
		// recorded width of 120.7 is applied as 120.
		float newWidth = ((ShapeSubTrack)subTrack).mWidth;
		float newHeight = ((ShapeSubTrack)subTrack).mHeight;
		if (mItsGraphicPuppet.getRawWidth() != newWidth ||
				mItsGraphicPuppet.getRawHeight() != newHeight){
			((ShapePuppet) mItsGraphicPuppet).setContentSize((int)newWidth, (int)newHeight);
			// The display is marked as changed only when the size actually differs.
			mDisplayUpdated = true;
		}
		
	} //end playSubTrack
	
	

	/** Convert the transform track into the XML track list
	 * @param currentTrackLength */
	@Override
	public void convertToXMLTrack(MCTime currentTrackLength){

		ShapeConverter toXMLConverter = new ShapeConverter();
		// Converts from mTransformTrack, not from mTrackList.
		toXMLConverter.buildGraphicTracks(mTransformTrack, mTrackListXML, currentTrackLength);		
	} //end convertToXMLTrack

	
	/** Creates the XML track list from the raw track list */
	@Override
	protected void createXMLTrackList(){
		ShapeConverter toXMLConverter = new ShapeConverter();
		toXMLConverter.copyTracks(mTrackList, mTrackListXML);
	} //end createXMLTrackList
}
