/*
 * Records and replays laser pointer puppet tracks, which also carry the pointer type. During
 * playback it rebuilds the previous sub track's transform, strips the puppet and track transforms
 * from it, and hands the result to the pointer. On phones it drops scale from matrices. It hides
 * the puppet and removes its trail whenever no track covers the frame. LaserPointerConverter
 * handles raw-to-XML conversion.
 */
package com.obvotix.core.recording.mcie;

import android.graphics.Matrix;

import com.obvotix.core.convert.LaserPointerConverter;
import com.obvotix.core.convert.TrackConverter;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.PuppetMatrixHandler;
import com.obvotix.core.project.loader.TransformState;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.tools.laser.LaserPointerType;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.MatrixUtils;

public class LaserPointerPuppetAnimationManager extends GraphicPuppetAnimationManager {

	public LaserPointerPuppetAnimationManager(GraphicPuppetAnimationManager.IOnGraphicPuppetAnimMan2GraphicPuppetListener listener){
		super(listener);
	} //end constructor
	
	/**
	 * Serialiser support Constructor
	 */
	public LaserPointerPuppetAnimationManager(){
		super();		
	} //end constructor 
	
	
	
	//mark - overridees
	@Override
	protected TrackConverter getTrackConverter() {
		return new LaserPointerConverter();
	}

	@Override
	public void startRecording(long startFrame) {
		// Recording starts only once, and only while the puppet is shown (visibility 0, the value
		// the hide checks below compare against).
		if (!mRecordingInProgress &&
				mItsGraphicPuppet.getVisibility() == 0){
			//Record the starting point
			mRecordingInProgress = true;

			// Two separate but equal tracks are built, one for the raw list and one for the XML
			// list, so the lists never share a track object.
			LaserPointerTrack newTrackRaw = 
					new LaserPointerTrack(startFrame, ((LaserPointerPuppet) mItsGraphicPuppet).getPointerType());	
			LaserPointerTrack newXMLTrackRaw = 
					new LaserPointerTrack(startFrame, ((LaserPointerPuppet) mItsGraphicPuppet).getPointerType());	
						
			// The tracks are appended only when both lists exist, but the transform below is still
			// added in either case.
			if(mTrackList != null
			   && mTrackListXML != null){
				mTrackList.add(newTrackRaw);
				mTrackListXML.add(newXMLTrackRaw);
			}

			//get the current transform
			TransformState propDeltas = getConvertedTransform();

			//add to the tracks!
			addToTrackList(propDeltas);
			// The same transform snapshot goes to both lists, so raw and XML start from identical
			// first deltas.
			addToXMLTrackList(propDeltas);
		}
	}

	@Override
	public boolean play(long frameNo){
		// With no current track or puppet the pointer matrix is left alone, yet super.play still
		// runs.
		if (mCurrentTrack != null &&
				mItsGraphicPuppet != null){
			GraphicSubTrack prev = getPreviousSubtrack();
			if (prev != null){
				// A stored Y scale of 0 means none was recorded, so X scale is reused; e.g.
				// mScaleX 1.5 and mScaleY 0 give a uniform 1.5.
				float scaleY = (prev.mScaleY != 0.0f) ? prev.mScaleY : prev.mScaleX;
				Matrix ourMatrix = MatrixUtils.buildMatrix(prev.mPosX, prev.mPosY, prev.mScaleX, scaleY, prev.mRotation);

				// The puppet matrix and then the track matrix are built into revMat, which is
				// inverted in place.
				Matrix revMat = new Matrix();
				getBackwardsCompatybility().applyPuppetMatrix(revMat, mItsGraphicPuppet.needsPositionAdjustment());
				getBackwardsCompatybility().applyTrackMatrix(revMat, mCurrentTrack, mItsGraphicPuppet);
				
				//now we have to apply a reverse transform to remove
				//the puppet props from the matrix
				revMat.invert(revMat);
				
				// postConcat applies the inverse after the sub track transform, cancelling what
				// the puppet and track add on top.
				ourMatrix.postConcat(revMat);
				
				//set directly on the pointer puppet
				((LaserPointerPuppet) mItsGraphicPuppet).applyPointerMatrix(ourMatrix);
			}
		}
		// Runs after the pointer matrix is set, so base playback sees the updated pointer.
		return super.play(frameNo);
	}

	@Override
	protected void setMatrix(Matrix matrixToConcat) {
		// On phones the matrix is decomposed and rebuilt with scale forced to 1; e.g. scale 2
		// becomes 1 while translation and rotation are kept.
		if (!DeviceUtils.isTablet()){
			//for phone, we ignore scale values
			TransformState props = MatrixUtils.decompose(matrixToConcat);
			props.scaleX = 1.0f;
			props.scaleY = 1.0f;
			matrixToConcat = MatrixUtils.toMatrix(props);
		}
		super.setMatrix(matrixToConcat);
	}
	
	@Override
	protected void noMoreTracksToPlay(long frameNo) {
		//No more tracks to play, so hide the puppet
		//if it is shown
		if(mItsGraphicPuppet.getVisibility() == 0){
			// 4 hides the puppet; mDisplayUpdated flags the change. The trail removal below runs
			// even if the puppet was already hidden.
			mItsGraphicPuppet.setVisibility(4);		
			mDisplayUpdated = true;
		}
		
		((LaserPointerPuppet) mItsGraphicPuppet).removeTrail();
	}
	
	@Override
	protected void outOfTrackRange(long frameNo) {
		// The trail is removed after the base out-of-range handling has run.
		super.outOfTrackRange(frameNo);
		((LaserPointerPuppet) mItsGraphicPuppet).removeTrail();
	}

	@Override
	protected void playExtraData(GraphicTrack track){
		if (track != null){
			// Casts to LaserPointerTrack, so every track played here must be one; the puppet takes
			// that track's pointer type.
			LaserPointerType changeTo = ((LaserPointerTrack) track).getLaserPointerType();
			if (mItsGraphicPuppet != null){
				((LaserPointerPuppet) mItsGraphicPuppet).setPointerType(changeTo);
			}
		}
	}
	
	@Override
	protected void setPuppetVisibilityIfTrackNotFound(){
		// Visibility is set only when it differs, avoiding a redundant call.
		if (mItsGraphicPuppet.getVisibility() != 4){
			mItsGraphicPuppet.setVisibility(4);
		}
	}
	
	@Override
	protected GraphicTrack createNewTrack(GraphicTrack oldTrack) {
		// The new track keeps only the old start frame and pointer type.
		GraphicTrack nTrack = new LaserPointerTrack(oldTrack.getStartFrame(), ((LaserPointerTrack)oldTrack).getLaserPointerType());
		return nTrack;
	}
	
	@Override
	protected void actionsIfPuppetDoNotHaveAnyTracks(long frameNo) {
		if (mItsGraphicPuppet.getVisibility() != 4){
			mItsGraphicPuppet.setVisibility(4);
		}
	}
	
	//end mark - overridees
	
	private PuppetMatrixHandler getBackwardsCompatybility(){
		// Builds a fresh handler on every call; play calls this twice per frame.
		return (PuppetMatrixHandler)HandlerFactory.createHandler(HandlerType.LaserPointerPuppetAnimationManager);		
	}
	
	/** Creates the XML track list from the raw track list */
	@Override
	protected void createXMLTrackList(){
		// Copies the raw tracks into the XML list with the laser pointer converter.
		LaserPointerConverter converter = new LaserPointerConverter();
		converter.copyTracks(mTrackList, mTrackListXML);
	} //end createXMLTrackList

	
}
