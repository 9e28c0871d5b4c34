package com.obvotix.core.recording.mcie2.trackmanagers;

import android.view.View;

import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.RecordingOnlyTrackActions;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.LaserPointerPuppetAnimationManager;

/**
 * Track manager for LaserPointerPuppet. Several methods cast mItsGraphicPuppet to that type, so
 * the puppet passed in must be one.
 */
public class MCLaserPointerPuppetTrackManager extends MCGraphicTrackManager
{	
	/**
	 * LaserPointerPuppet's track manager constructor
	 * @param iLaserPointerPuppet 
	 */
	public MCLaserPointerPuppetTrackManager(Puppet iLaserPointerPuppet)
	{
		super(iLaserPointerPuppet);
	}
	
	/**
	 * Gets class instance with backwards compatibility.
	 * @return Class instance with backwards compatibility.
	 */
	protected RecordingOnlyTrackActions getBackwardsCompatybility()
	{
		// A handler is requested from the factory on every call. The cast requires the factory to
		// return RecordingOnlyTrackActions for this type.
		return (RecordingOnlyTrackActions)HandlerFactory.createHandler(HandlerType.MCLaserPointerPuppetTrackManager);
	}

	/**
	 * This method initialize recording process.
	 * @param iStartRecordingFrame start frame for recording process
	 */
	@Override
	public void startRecording(long iStartRecordingFrame)
	{
		// super.startRecording is not called. The animation manager starts first, then the handler
		// gets this manager, the start frame and the puppet's visibility at that moment.
		mAnimationManager.startRecording(iStartRecordingFrame);
		getBackwardsCompatybility().startRecordingAndNotify(this, iStartRecordingFrame, 
				mItsGraphicPuppet.getVisibility());
	}
	
	/**
	 * Create puppet's animation manager
	 */
	@Override
	protected void createGraphicPuppetAnimationManager()
	{
		mAnimationManager = new LaserPointerPuppetAnimationManager(mItsGraphicPuppet);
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
		LaserPointerPuppet item = (LaserPointerPuppet)mItsGraphicPuppet;
		item.resetTrail();
    }
	
	/**
	 * This method finish playing process.
	 * @param iStopingFrame stopping frame.
	 * @param iNeedsToPlayNextPuppet playing determine for next puppet.
	 * @see com.obvotix.core.recording.mcie2.trackmanagers.MCTrackManager#stopPlaying(long, boolean)
	 */
	@Override
	public void stopPlaying(long iStopingFrame, boolean iNeedsToPlayNextPuppet)
	{
		super.stopPlaying(iStopingFrame, iNeedsToPlayNextPuppet);
		// After playback the pointer always ends invisible, whatever the last played frame showed.
		if (mItsGraphicPuppet.getVisibility() == View.VISIBLE)
		{
			mItsGraphicPuppet.setVisibility(View.INVISIBLE);
		}
		LaserPointerPuppet item = (LaserPointerPuppet)mItsGraphicPuppet;
		item.removeTrail();
	}
	
	/**
	 * Remove subtrack for concrete frame and notify the visibility observer
	 * that the laser pointer is hidden.
	 * @param iStartCutFrame Frame number from which subtrackshould be removed.
	 */
	@Override
	public void cutTracks(long iStartCutFrame)
	{
		super.cutTracks(iStartCutFrame);
		// After the cut, observers are told the pointer is hidden and it is not left shown.
		informVisibilityObserver(View.INVISIBLE, true, false);
	}	
}
