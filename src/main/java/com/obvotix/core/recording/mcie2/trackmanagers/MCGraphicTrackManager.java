/*
 * Coordinates one graphic puppet's animation tracks by forwarding each recording, playback, frame
 * display, storage and editing call to two collaborators. A GraphicPuppetAnimationManager holds
 * the XML tracks and the transform track, and an MCIE2GraphicPuppetAnimationManager holds the
 * visibility track. Most lifecycle calls also go to a TrackRecordingActions handler built by
 * HandlerFactory on every call, which is passed this manager so it can reach both collaborators.
 * Visibility changes travel as a Bundle through an MCVisibilityChangeObservable, on which the
 * constructor registers the MCIE2 manager as observer. Once cleanUp has run, methods that
 * dereference mAnimationManager without a check must not be called.
 */
package com.obvotix.core.recording.mcie2.trackmanagers;

import android.os.Bundle;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.TrackRecordingActions;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.GraphicPuppetAnimationManager;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie2.MCIBinaryTrackStorage;
import com.obvotix.core.recording.mcie2.MCIE2GraphicPuppetAnimationManager;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.MCVisibilityChangeObservable;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRecording;

import java.util.ArrayList;
import java.util.HashMap;

/*
 *This class:
 *	1) Holds the puppet recording and playing manager of class GraphicPuppetAnimationManager.
 *	2) Provides the service to store and retrieve tracks in binary- and XML format to XML file
 *  3) Holds Puppet Graphic drawing MCTransform and MCVisbility Tracks at MCTransformTrack and MCVisibilityTrack objects
 */
public class MCGraphicTrackManager extends MCTrackManager	implements MCIBinaryTrackStorage, MCIConvertableTrackStorage
	{
	/**
	 * Track-type labels paired with each track's canonical id in the maps built by
	 * getMCTracksList.
	 */
	public static final String JSON_KEY_TRACK_CHANGE_TYPE_TRANSFORM  = "Transform";
	public static final String JSON_KEY_TRACK_CHANGE_TYPE_VISIBILITY = "Visibility";
	
	/**
	 * Set by createGraphicPuppetAnimationManager or setGraphicPuppetAnimationManager; recording,
	 * playback, restore and display-flag methods use it unchecked, so it must stay non-null until
	 * cleanUp.
	 */
	protected GraphicPuppetAnimationManager							mAnimationManager 						= null;
	protected Puppet												mItsGraphicPuppet 						= null;
	protected MCIE2GraphicPuppetAnimationManager					mMCIE2GraphicPuppetAnimationManager		= null;
	protected MCVisibilityChangeObservable							mVisibilityChangeObservable				= null;
	
	public MCGraphicTrackManager(Puppet pGraphicPuppet)
		{
		mItsGraphicPuppet = pGraphicPuppet;
	
		// Initialise the binary mode manager
		mMCIE2GraphicPuppetAnimationManager = new MCIE2GraphicPuppetAnimationManager(mItsGraphicPuppet);
		
		mVisibilityChangeObservable = new MCVisibilityChangeObservable();
		// Registering the MCIE2 manager here is what lets informVisibilityObserver reach it
		// without a direct call.
		mVisibilityChangeObservable.addObserver(mMCIE2GraphicPuppetAnimationManager);
		
		// Runs last so the puppet field is already set; being protected, a subclass can supply its
		// own animation manager.
		createGraphicPuppetAnimationManager();
		}
	
	private TrackRecordingActions getBackwardsCompatybility() 
		{
		// The factory is called on each use, so every lifecycle method works with a newly created
		// handler; the cast requires the factory to return a TrackRecordingActions for this
		// handler type.
		TrackRecordingActions handler = (TrackRecordingActions)HandlerFactory.createHandler(HandlerType.MCGraphicTrackManager);
		return handler;
		}

	
	public MCITrack getMCVisibilityTrack()
		{
		if (mMCIE2GraphicPuppetAnimationManager != null)
			return mMCIE2GraphicPuppetAnimationManager.getMCVisibilityTrack();
		
		return null;
		}
	
	/**
	 * The transform track comes from the XML animation manager, while the visibility track comes
	 * from the MCIE2 manager.
	 */
	public MCITrack getMCTransformTrack()
		{
		if (mAnimationManager != null)
			return mAnimationManager.getMCTransformTrack();
			
		return null;
		}
	
	public GraphicPuppetAnimationManager getGraphicPuppetAnimationManager()
		{
		return mAnimationManager;
		}
	
	public MCIE2GraphicPuppetAnimationManager getMCIEGraphicPuppetAnimationManager()
		{
		return mMCIE2GraphicPuppetAnimationManager;
		}
	
	public void restoreGraphicTracks()
		{
		// Read XML Tracks into Java List<> data structure
		mAnimationManager.restoreTracksFromXML();

		return;
		}	
	
	public ArrayList<GraphicTrack> getXMLTrackList()
		{
		return mAnimationManager.getXMLTrackList();
		}
	
	/**
	 * Reports 0 rather than throwing when no animation manager is set, for example after cleanUp.
	 */
	public int getXMLTrackListSize()
		{
		if (mAnimationManager != null)
			return mAnimationManager.getTrackListSize();
		
		return 0;
		}
	
	protected void createGraphicPuppetAnimationManager()
		{
		mAnimationManager = new GraphicPuppetAnimationManager(mItsGraphicPuppet);		
		}
	
	@Override
	public boolean isPlayingInProgress()
		{		
		return mAnimationManager.isPlayingInProgress();
		}
	
	@Override
	public void startRecording(long currentTime) 
		{
		mAnimationManager.startRecording(currentTime);
		// The animation manager starts first; the handler then gets this manager, the start time
		// and the puppet's visibility at that moment.
		getBackwardsCompatybility().startRecordingAndNotify(this, currentTime, mItsGraphicPuppet.getVisibility());
		}

	@Override
	public void record(long lCurrentTime)
		{
    	mAnimationManager.record(lCurrentTime);
    	getBackwardsCompatybility().record(this, lCurrentTime);

		return;
		}

	public boolean isRecordingInProgress()
		{
		return mAnimationManager.isRecordingInProgress();
		}
	
	@Override
	public void stopRecording(long currentTime)
		{
    	mAnimationManager.stopRecording(currentTime);
    	getBackwardsCompatybility().stopRecording(this, currentTime);
		
    	return;
		}

	@Override
	public void startPlaying(long pCurrentTime, boolean fScrubbing)
		{
    	mAnimationManager.startPlaying(pCurrentTime);
    	getBackwardsCompatybility().startPlaying(this, pCurrentTime);
    	}

	@Override
	public void play(long pCurrentTime, boolean fScrubbing)
		{
    	// Unlike startPlaying and stopPlaying, the handler runs before the animation manager here.
    	getBackwardsCompatybility().play(this, pCurrentTime);
    	mAnimationManager.play(pCurrentTime);
		}

	@Override
	public void stopPlaying(long pCurrentTime, boolean fScrubbing)
		{
    	mAnimationManager.stopPlaying(pCurrentTime);
    	getBackwardsCompatybility().stopPlaying(this, pCurrentTime);
		}
	
	@Override
	public void makeCurrentFrame(long pCurrentTime, boolean fScrubbing)
		{
		if(mAnimationManager != null)
		   {
		   mAnimationManager.displayCurrentFrame(pCurrentTime);
		   }
		// The handler draws its frame even when no animation manager is set.
		getBackwardsCompatybility().displayFrame(this, pCurrentTime);
		}
	
	@Override
	public void makeCurrentFrameCompression(long pCurrentTime)
		{
		}
	
	@Override
	public Thread asyncMakeCurrentFrame(long currentTime, boolean mode) 
		{
		// No background work is started; callers get null and must handle it.
		return null;
		}
	
	public void removeTracks()
		{
		mAnimationManager.removeTracks();
    	getBackwardsCompatybility().removeSubtracks(this);
		}
	
	public void startRecordingIfNeeded()
		{
		// Recording starts at the project's current frame only while the project service reports
		// slide recording; otherwise nothing happens.
		if (CoreServices.getInstance().getProjectService().isSlideRecording())
			startRecording(CoreServices.getInstance().getProjectService().getCurrentFrame());	
		}
	
	public void setMCVisibilityInitialFrame(int currentTime)
		{
    	if (mMCIE2GraphicPuppetAnimationManager != null)
    		mMCIE2GraphicPuppetAnimationManager.setMCVisibilityInitialFrame(currentTime);
		}
	
	/**
	 * Sends the value in the Bundle the visibility observer reads, without the force flags.
	 */
	public void notifyObservers(int currentTime)
		{
		// Both force flags are sent as false.
		informVisibilityObserver(currentTime);
		}

	public boolean isDisplayUpdated()
		{
		boolean graphicDisplayUpdated = mAnimationManager.isDisplayUpdated();
		
		// The graphic flag is cleared right after reading, so a second call reports false unless a
		// new update arrives.
		mAnimationManager.setDiplayUpdated(false);
		
		// The handler's answer wins when true. Example: graphic true and handler false gives true;
		// both false gives false; handler true gives true whatever the graphic flag held.
		if (getBackwardsCompatybility().consumeDisplayUpdated(this) == false)
			return graphicDisplayUpdated;
			
		return true;
		}

	public void setDiplayUpdated(boolean pDisplayUpdated)
		{
		mAnimationManager.setDiplayUpdated(pDisplayUpdated);
		}
	
	@Override
	public void writeMCTrack()
		{
		// Do the graphic tracks.
		if (mAnimationManager != null)
			mAnimationManager.writeMCTrack();
		
		// The handler writes its tracks even when no animation manager is set.
		getBackwardsCompatybility().writeTrack(this);
		return;
		}
	
	@Override
	
	public void readMCTracks()
		{
    	MCITrack graphicTransformTrack = getMCTransformTrack();
    	MCITrack graphicVisibilityTrack = getMCVisibilityTrack();
    	// Either track may be null if its collaborator is gone; the handler receives them as they
    	// are.
    	getBackwardsCompatybility().readTracks(graphicTransformTrack,graphicVisibilityTrack);
		return;
		}

	public ArrayList<HashMap<Object, Object>> getMCTracksList()
	{
		// Both tracks must exist; the list always holds two maps, the transform track first and
		// the visibility track second.
		ArrayList<HashMap<Object, Object>> list = new ArrayList<HashMap<Object, Object>>();
	
		// Add Graphic transform track info.
		MCRecording graphicTransformTrackRecording = new MCRecording(MCGraphicTrackManager.JSON_KEY_TRACK_CHANGE_TYPE_TRANSFORM, getMCTransformTrack().getCanonicalUniqueID());
		list.add(graphicTransformTrackRecording.getMap());
		
		// Add Graphic visibility track info.
		MCRecording graphicVisibilityTrackRecording = new MCRecording(JSON_KEY_TRACK_CHANGE_TYPE_VISIBILITY,getMCVisibilityTrack().getCanonicalUniqueID());
		list.add(graphicVisibilityTrackRecording.getMap());
		
		return list;
	}
	
	public void informVisibilityObserver(int desiredTime)
		{
	 	informVisibilityObserver(desiredTime, false /*pForceAdd*/, false /*pForceUndoCreation*/);
		}
		
    public void informVisibilityObserver(int desiredTime, boolean fForceAdd, boolean fForceUndoCreation)
		{
		if (this.mVisibilityChangeObservable != null)
			{
			Bundle data = new Bundle();
			// These three keys are what the visibility observer reads from the Bundle.
			data.putInt("VisibilityChangeKey", desiredTime);
			data.putBoolean("VisibilityChangeForceAddKey", fForceAdd);
			data.putBoolean("VisibilityChangeForceUndoCreationKey", fForceUndoCreation);
			
			// Nothing is sent if the observable is null.
			this.mVisibilityChangeObservable.notifyObservers(data);
			}
		}

	public boolean getMCIsRemovedAtTime(long time) 
		{
		// The time is cast to int, so values beyond the int range wrap; with no MCIE2 manager the
		// puppet counts as removed.
		return (mMCIE2GraphicPuppetAnimationManager!=null) ? mMCIE2GraphicPuppetAnimationManager.getMCIsRemovedAtTime((int)time) : true;
		}
	
	@Override
	public void convertToCommonFormatTrack()
		{
		if(mAnimationManager != null)
		    {
		    mAnimationManager.convertToCommonFormatTrack();
		    }
		}
	
	@Override
	public void convertToXMLTrack(MCTime projectTime) 
		{
		if(mAnimationManager != null)
		    {
		    mAnimationManager.convertToXMLTrack(projectTime);
		    }
		}
	
	public void adaptXMLTracks(float scaleRatioNewVsOld, float degreesRotated)
		{
		if(mAnimationManager != null)
		   {
		   mAnimationManager.adaptXMLTracks(scaleRatioNewVsOld, scaleRatioNewVsOld);
		   }
		}
	
	/**
	 * Passes the rotation and the old and new project sizes through unchanged, only when an
	 * animation manager is set.
	 */
	public void adaptXMLTracksForNewLayout(float degreesCorrectRotation, int oldProjWidth, int oldProjHeight, int newProjWidth, int newProjHeight)
		{
		   if(mAnimationManager != null)
		      {
		      mAnimationManager.adaptXMLTracksForNewLayout(degreesCorrectRotation, oldProjWidth, oldProjHeight, newProjWidth, newProjHeight);
		      }
		}

	public void setGraphicPuppetAnimationManager(GraphicPuppetAnimationManager graphicPuppetAnimationManager) 
	   {
	   this.mAnimationManager = graphicPuppetAnimationManager;
	   }
	
	public void removeLastTrack()
		{
		// Each collaborator drops its own last track; the handler is not involved.
		if(mAnimationManager != null)
		   {
		   mAnimationManager.removeLastTrack();
		   }
		if(mMCIE2GraphicPuppetAnimationManager != null)
		   {
		   mMCIE2GraphicPuppetAnimationManager.removeLastTrack();
		   }
		}

	@Override
	public void cutTracks(long time)
		{
		// Both collaborators trim at the same time value, each only if present.
		if(mAnimationManager != null)
		   {
		   mAnimationManager.cutTracks(time);
		   }
		if(mMCIE2GraphicPuppetAnimationManager != null)
		   {
		   mMCIE2GraphicPuppetAnimationManager.cutTracks(time);
		   }
		}

	public void cleanUp()
		{
		// Each collaborator is cleaned up before its reference is dropped; the observable keeps
		// its registered observer.
		if (mMCIE2GraphicPuppetAnimationManager != null)
			{
			mMCIE2GraphicPuppetAnimationManager.cleanUp();
			mMCIE2GraphicPuppetAnimationManager = null;
			}
		
		if (mAnimationManager != null)
			{
			mAnimationManager.cleanUp();
			mAnimationManager = null;
			}
		
		if (mItsGraphicPuppet != null)
			mItsGraphicPuppet = null;
		
		}
	}
