package com.obvotix.core.recording.mcie2.trackmanagers;

import android.graphics.Matrix;

import com.obvotix.core.project.loader.TransformState;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.ImageDrawingPuppetAnimationManager;
import com.obvotix.core.utility.MatrixUtils;

/**
 * Track manager for ImageDrawingPuppet. Several methods cast mItsGraphicPuppet to
 * ImageDrawingPuppet, so the puppet passed in must be of that type.
 */
public class MCImageDrawingPuppetTrackManager extends MCGraphicTrackManager
{
	/**
	 * Constructor for MCImageDrawingPuppetTrackManager class. 
	 *
	 * @param			iDrawingPuppet	Instance of ImageDrawingPuppet class with data 
	 * to manage.
	 */
	public MCImageDrawingPuppetTrackManager(Puppet iDrawingPuppet)
	{
		super(iDrawingPuppet);
	}
	
	/**
	 * Creates animation manager for the puppet.
	 */
	@Override
	protected void createGraphicPuppetAnimationManager()
	{
		mAnimationManager = new ImageDrawingPuppetAnimationManager(mItsGraphicPuppet);
	}
	
	/**
	 * This method initialize playing process.
	 * @param iStartFrame start frame of playing.
	 * @param iNeedToPlayNextPuppet playing determine for next puppet.
	 */
	@Override
	public void startPlaying(long iStartFrame, boolean iNeedToPlayNextPuppet)
    {
		super.startPlaying(iStartFrame, iNeedToPlayNextPuppet);
		ImageDrawingPuppet item = (ImageDrawingPuppet)mItsGraphicPuppet;
		// The image is reset only after the base class has set up playback from iStartFrame.
		item.resetImage();
    }
	
	/**
	 * This method play tracks for ImageDrawingPuppet.
	 * @param iFrameToPlay playing frame.
	 * @param iNeedsToPlayNextPuppet playing determine for next puppet.
	 */
	@Override
	public void play(long iFrameToPlay, boolean iNeedsToPlayNextPuppet)
	{
		super.play(iFrameToPlay, iNeedsToPlayNextPuppet);
		// Drawing is triggered only on the first frame of the first track, so it starts once per
		// pass rather than on every frame.
		if (mAnimationManager.isFirstFrameOfFirstTrack(iFrameToPlay))
		{
			((ImageDrawingPuppet)mItsGraphicPuppet).triggerDrawing();
		}
	}
	
	/**
	 * This method finish playing process.
	 * @param iStopingFrame stopping frame.
	 * @param iNeedsToPlayNextPuppet playing determine for next puppet.
	 */
	@Override
	public void stopPlaying(long iStopingFrame, boolean iNeedsToPlayNextPuppet)
	{
		super.stopPlaying(iStopingFrame, iNeedsToPlayNextPuppet);
		
		//Without any tracks, restore the puppet's initial position once the end frame is reached.
		if ((mAnimationManager.getTrackListSize() == 0)
			&& (iStopingFrame >= mItsGraphicPuppet.getRemovalFrame()))
		{
			float originX = ((ImageDrawingPuppet)mItsGraphicPuppet).getInitPosX();
			float originY = ((ImageDrawingPuppet)mItsGraphicPuppet).getInitPosY();
			float pivotX = ((ImageDrawingPuppet)mItsGraphicPuppet).getInitPivX();
			float pivotY = ((ImageDrawingPuppet)mItsGraphicPuppet).getInitPivY();
			// -1 marks an unset initial value. If any of the four is -1, the puppet keeps the
			// state the base stopPlaying left it in.
			if ((originX != -1f) && (originY != -1f) 
					&& (pivotX != -1f) && (pivotY != -1f))
			{
				mItsGraphicPuppet.setPivotX(pivotX);
				mItsGraphicPuppet.setPivotY(pivotY);
				
				// Rotation is 0. The puppet is placed back at its initial origin at its current
				// width and height.
				TransformState transformState = new TransformState(originX, originY, 
						mItsGraphicPuppet.getViewWidth(), mItsGraphicPuppet.getViewHeight(), 0.0f);
				Matrix matrix = MatrixUtils.toMatrix(transformState);
				mItsGraphicPuppet.applyMatrix(matrix);
				
				//Move the pivot into the puppet's translation.
				Puppet puppet = mItsGraphicPuppet;
				if (puppet != null)
				{
					// The translation is read from the matrix produced by applyMatrix above, so
					// this block must stay after it.
					float translateX = MatrixUtils.getTranslateX(puppet.getMatrix());
					float translateY = MatrixUtils.getTranslateY(puppet.getMatrix());
					puppet.setPivotX(0.0f);
					puppet.setPivotY(0.0f);
					puppet.setTranslationX(translateX);
					puppet.setTranslationY(translateY);
				}
			}
		}
	}
	
	/**
	 * This method force the sketch to be shown in the paper layer with latest editings done
	 * @param iCurrentFrame Current frame position of PuppetAlbum
	 * @param iNeedsToPlayNextPuppet playing determine for next puppet.
	 */
	@Override
	public void makeCurrentFrame(long iCurrentFrame, boolean iNeedsToPlayNextPuppet)
    {
		super.makeCurrentFrame(iCurrentFrame, iNeedsToPlayNextPuppet);
		ImageDrawingPuppet item = (ImageDrawingPuppet)mItsGraphicPuppet;
		// Same reset as in startPlaying, done after the base class has built the frame.
		item.resetImage();
    }
}
