package com.obvotix.core.recording.mcie2.trackmanagers;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie2.MCIBinaryTrackStorage;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameLocation;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrameLayer;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCRecording;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTrack;
import com.obvotix.core.utility.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

/*
 * 
 * This class :
 * 1) Holds the hierarch recording & playing manager.
 * 2) Services the operations of starting/stopping recording
 * 3) Services the operations of starting/stopping playing
 * 4) Holds the important and necessary MCHierarchy data :
 *   	a) Current Hierarchy
 *   	b) Possible updated Hierarchy according to:
 *   		i) Slide context and layout state changes
 *   	c) The main functionality at making frames as 
 *      follows
 *          i) Make current frame
*/

public class MCHierarchyTrackManager 	extends MCTrackManager 
										implements MCIBinaryTrackStorage
	{
	public static final String JSON_KEY_TRACK_CHANGE_TYPE_HIERARCHY = "Hierarchy";
	
	// Supplies the layer puppets and layer UUIDs of the canvas
	public interface IOnZPositionManager2CanvasListener
		{
		// Get Layer UUID
		public UUID trackManager2CanvasGetLayerUUID(Puppet pupObj) ;
		
		public UUID trackManager2CanvasGetBackgroundLayerUUID();
		public UUID trackManager2CanvasGetForegroundLayerUUID();
		public UUID trackManager2CanvasGetPointerLayerUUID();

		public ArrayList<Puppet> trackManager2CanvasGetBackgroundLayerPuppets();
		public ArrayList<Puppet> trackManager2CanvasGetForegroundLayerPuppets();
		public ArrayList<Puppet> trackManager2CanvasGetPointerLayerPuppets();
		}
	
	// Status variables
	protected boolean						mRecordingInProgress= false;
	private boolean							mPlayingInProgress	= false;
	protected boolean						mDisplayUpdated 	= false;
	
	// MCHierarchy tracks
	protected MCITrack						mVisibilityTrack	= null;
	protected MCITrack						mHierarchyTrack 	= null;
	
	// Current Frame
	private IOnZPositionManager2CanvasListener	mListener			= null;	
	/**
	 * Last frame applied to the puppets, used to skip re-applying an identical layer order.
	 */
	private MCHierarchyFrame	    		mCurrentHierarchyFrame = null;

	/**
	 * The listener must be non-null because every frame is built from it.
	 */
	public MCHierarchyTrackManager(IOnZPositionManager2CanvasListener listener)
		{
		// Initialise the hierarchy tracks
		this.mListener		  = listener;
		mHierarchyTrack = new MCTrack(MCFrameType.MCFrameStructTypeHierarchy, MCSettingsType.MCSettingsStructTypeNone, TrackUtils.getVersion(), 0) ;
		}
	
	
	@Override
	public void startRecording(long time) 
		{
				
		// Set the recording in progress flag
		mRecordingInProgress = true;
		}
	

	@Override
	public void record(long time)
		{

		// A subtrack is added only when the layer order differs from the last recorded frame, or
		// when nothing is recorded yet. Calls outside startRecording and stopRecording do nothing.
		if (mRecordingInProgress)
			{
			
			MCHierarchyFrame newFrame = createHierarchyFrame();
			// Compare with the last recorded hierarchy
				if (mHierarchyTrack.getLastSubtrack() != null)
					{
					MCHierarchyFrame lastFrame = (MCHierarchyFrame)((MCSubtrack)mHierarchyTrack.getLastSubtrack()).getLastFrame();
					if (lastFrame != null) 
							{
							if (TrackUtils.areLayersEqual (newFrame, lastFrame)) 
							//if the current status is equivalent to the last status set it to null
							//This will stop it from being added as a track
								{
								newFrame = null;
								}
							}
					}
			
				// The subtrack starts at the project service's current time, not at the time
				// argument, with a range length of 1, and holds a newly built frame.
				if (newFrame != null)
				{
			// Create a new MCSubtrack_t
				MCSubtrack newSubtrack = createSubtrack(MCFrameType.MCFrameStructTypeHierarchy, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), new MCRange((int)CoreServices.getInstance().getProjectService().getCurrentFrame(),1));			
				// Push the newSubtrack
				newSubtrack.addFrame(createHierarchyFrame());					

					// Push the subtrack at the End
					mHierarchyTrack.addSubtrackAtEnd(newSubtrack);
				}
			}
		}
	
	
	
	
	
	
	// Create a Hierarchy Frame
	public MCHierarchyFrame createHierarchyFrame()
		{
		
		// Collect UUID's from the background layer
		ArrayList<Puppet> backgroundLayerPuppets = mListener.trackManager2CanvasGetBackgroundLayerPuppets();
		// Collections.reverse works in place on the list the listener returns, and the stored
		// UUIDs follow the reversed order. Example: the listener gives [A, B, C]; the layer stores
		// [C, B, A], and if this is the first layer applied, setHierarchyFrame gives C z 1, B 2
		// and A 3. Each list must be non-null, since reverse and getUUIDList throw on null.
		Collections.reverse(backgroundLayerPuppets);
		ArrayList<UUID> backgroundUUIDList = getUUIDList(backgroundLayerPuppets);
		// Make background layer
		UUID backgroundLayerUUID = mListener.trackManager2CanvasGetBackgroundLayerUUID() ;
		MCHierarchyFrameLayer backgroundLayer = new MCHierarchyFrameLayer(backgroundLayerUUID, backgroundUUIDList, (backgroundLayerPuppets != null ? backgroundLayerPuppets.size() : 0)) ;
		
		// Collect UUID's from the foreground layer
		ArrayList<Puppet> foregroundLayerPuppets = mListener.trackManager2CanvasGetForegroundLayerPuppets() ;
		Collections.reverse(foregroundLayerPuppets);
		ArrayList<UUID> foregroundUUIDList = getUUIDList(foregroundLayerPuppets);
		// Make foreground layer
		UUID foregroundLayerUUID = mListener.trackManager2CanvasGetForegroundLayerUUID() ;
		MCHierarchyFrameLayer foregroundLayer = new MCHierarchyFrameLayer(foregroundLayerUUID, foregroundUUIDList, (foregroundLayerPuppets != null ? foregroundLayerPuppets.size() : 0)) ; 		
		
		// Collect UUID's from the pointer layer
		ArrayList<Puppet> pointerLayerPuppets = mListener.trackManager2CanvasGetPointerLayerPuppets() ;
		Collections.reverse(pointerLayerPuppets);
		ArrayList<UUID> pointerUUIDList = getUUIDList(pointerLayerPuppets);
		// Make pointer layer
		UUID pointerLayerUUID = mListener.trackManager2CanvasGetPointerLayerUUID() ;
		MCHierarchyFrameLayer pointerLayer = new MCHierarchyFrameLayer(pointerLayerUUID, pointerUUIDList, (pointerLayerPuppets != null ? pointerLayerPuppets.size() : 0)) ; 		
		
		// Make and return new hierarchy frame from the three UUID_List's
		MCHierarchyFrame newFrame = new MCHierarchyFrame(backgroundLayer, foregroundLayer, pointerLayer ) ; 
		
		return newFrame;
		}
	
	// Changing the list of puppet objects into a list a UUID's
	private ArrayList<UUID> getUUIDList(ArrayList<Puppet> puppetList) 
		{
		ArrayList<UUID> theUUIDList = new ArrayList<UUID>() ;
		// Throws on a null list. The result keeps the input's order.
		for ( Puppet pupObj : puppetList)
			{
			theUUIDList.add(pupObj.getUniqueID()) ;
			}
		return theUUIDList;
		}
 	
	// Stop Recording
	@Override
	public void stopRecording(long pCurrentTime) 
		{
		// Set the recording in progress flag
		mRecordingInProgress = false;
		}

	// Start Playing
	@Override
	public void startPlaying( long pCurrentTime, boolean pScrubbing)
		{
		this.mPlayingInProgress = true;
		}
	
	
	// Play
	@Override
	public void play(long pCurrentTime, boolean pScrubbing) 
	{
	// Check if play back is in progress
	if (mPlayingInProgress)
		{
		// Find the MCHierachy FrameLocation at current frame
		MCFrameLocation currentFrameLocation = TrackUtils.getFrameLocation(mHierarchyTrack, (int)pCurrentTime, MCTrackManager.FrameBeforeOrAfter.Before);
		// Only acts between startPlaying and stopPlaying. z positions are re-applied only when the
		// found frame's layers differ from the last applied frame.
		if (currentFrameLocation != null && (mCurrentHierarchyFrame == null || !TrackUtils.areLayersEqual(mCurrentHierarchyFrame, (MCHierarchyFrame)currentFrameLocation.mFrame)))
			{
			// Make current hierarchy frame
			if (currentFrameLocation != null && currentFrameLocation.mFrame != null)
				setHierarchyFrame((MCHierarchyFrame)currentFrameLocation.mFrame) ;
			mCurrentHierarchyFrame = (MCHierarchyFrame)currentFrameLocation.mFrame;
			}
		}
	}
	
	
	@Override
	public boolean isPlayingInProgress() 
		{
		return mPlayingInProgress;
		}
	
	// Make current frame
	@Override
	public void makeCurrentFrame(long pCurrentTime, boolean pScrubbing)
		{
	
		// Unlike play, this runs whatever the playing flag is, and the track is checked before the
		// lookup.
		TrackUtils.checkHierarchyTrack(mHierarchyTrack);
		
		
		// Find the FrameLocation at current time 
		MCFrameLocation currentFrameLocation = TrackUtils.getFrameLocation(mHierarchyTrack, (int)pCurrentTime, MCTrackManager.FrameBeforeOrAfter.Before);
		if (currentFrameLocation != null && (mCurrentHierarchyFrame == null || !TrackUtils.areLayersEqual(mCurrentHierarchyFrame, (MCHierarchyFrame)currentFrameLocation.mFrame)))
			{
			// Make current hierarchy frame
			if (currentFrameLocation != null && currentFrameLocation.mFrame != null)
				setHierarchyFrame((MCHierarchyFrame)currentFrameLocation.mFrame) ;
			mCurrentHierarchyFrame = (MCHierarchyFrame)currentFrameLocation.mFrame;
			}
		}
	 
	 /**
	  * Always applies the found frame with no equality check, and leaves mDisplayUpdated
	  * untouched.
	  */
	 @Override
	 public void makePrsCurrentFrame(long pCurrentTime)
	 	{
			// Find the FrameLocation at current time 
		 MCFrameLocation currentFrameLocation = TrackUtils.getFrameLocation(mHierarchyTrack, (int)pCurrentTime, MCTrackManager.FrameBeforeOrAfter.Before);
			// make current hierarchy frame
		 if (currentFrameLocation != null && currentFrameLocation.mFrame != null)
		 	{
				 setPrsHierarchyFrame((MCHierarchyFrame)currentFrameLocation.mFrame) ;
				 mCurrentHierarchyFrame = (MCHierarchyFrame)currentFrameLocation.mFrame;
			}
	 	}
	 
	 // Sets the layers in a hierarchy frame, at current frame
	 private void setHierarchyFrame(MCHierarchyFrame hierarchyframe)
		 {
		 // Set the default z-Position.
		 int zPosition = 1;
	 
		 // Get the DefaultBackgroundLayerUUID
		 UUID defaultBackgroundLayerUUID = mListener.trackManager2CanvasGetBackgroundLayerUUID();
	 
		 // Step through the layers of the frame
		 for (MCHierarchyFrameLayer layer : hierarchyframe.mLayers )
			{
			// z positions run from 1 across all layers in frame order. A UUID with no puppet on
			// the current slide uses no number, so the next puppet found takes it.
			for (UUID puppetUUID : layer.mPuppets)
				{
				Puppet puppet = CoreServices.getInstance().getSlideItem().findPuppetByUuid(puppetUUID);
				
				// Only puppets in the default background layer are marked as background. Every
				// other puppet found has the flag cleared, so a puppet moved out of that layer
				// loses it.
				if (puppet != null)
					{
					// Ensure that the background puppet on each slide is the background puppet
					if(layer.mLayerUniqueID.equals(defaultBackgroundLayerUUID)) 
						{
						puppet.setBackground(true);
						}
					else 
						{
						puppet.setBackground(false);
						}
					
					if (puppet != null)
						{
						puppet.setZPosition(zPosition,false);
						
						// Raised for every applied puppet; isDisplayUpdated reads it and clears
						// it.
						mDisplayUpdated = true;
						zPosition ++;
						}
					}
				}
			} 
		}

	 // Sets Z Position of puppets but does not invoke display update
	 private void setPrsHierarchyFrame(MCHierarchyFrame hierarchyframe)
		 {
		 // Set the default z-Position.
		 int zPosition = 1;
	 
		 // Get the DefaultBackgroundLayerUUID
		 UUID defaultBackgroundLayerUUID = mListener.trackManager2CanvasGetBackgroundLayerUUID();
	 
		 // Step through the layers of the frame
		 for (MCHierarchyFrameLayer layer : hierarchyframe.mLayers )
			{
			for (UUID puppetUUID : layer.mPuppets)
				{
				Puppet puppet = CoreServices.getInstance().getSlideItem().findPuppetByUuid(puppetUUID);
				
				if (puppet != null)
					{
					// Ensure that the background puppet on each slide is the background puppet
					if(layer.mLayerUniqueID.equals(defaultBackgroundLayerUUID)) 
						{
						puppet.setBackground(true);
						}
					else 
						{
						puppet.setBackground(false);
						}
					
					if (puppet != null)
						{
						// Numbers z the same way as setHierarchyFrame, but does not raise the
						// display flag.
						puppet.setZPosition(zPosition);
						
						zPosition ++;
						}
					}
				}
			} 
		}
	 
	// Stop Playing 
	@Override
	public void stopPlaying(long pCurrentTime, boolean pScrubbing)
	 {
	 // Remove the playing flag
	 mPlayingInProgress = false;
	 }
 
	 // Create a subtrack 
	 private MCSubtrack createSubtrack(MCFrameType frameType, MCSettingsType settingsType, MCVersion pVersion,	MCRange range)
	 	{
		 MCSubtrack subtrack = new MCSubtrack(frameType,settingsType,pVersion, range);
		 return subtrack;
		}
 
	 /**
	  * Appends the puppet to its layer in the initial frame and in the first frame of every
	  * subtrack, so it gets the highest z within that layer at every time. The initial frame and
	  * each of those frames must contain the layer. Nothing is added when the listener has no
	  * layer for the puppet.
	  */
	 public void updateHierarchyTrack(Puppet puppet)
		{
		 UUID layerUUID = mListener.trackManager2CanvasGetLayerUUID(puppet);
		 
		 if(null!=layerUUID && mHierarchyTrack != null && mHierarchyTrack.getSubtrackList() != null) 
			{
			 MCHierarchyFrame initialFrame=(MCHierarchyFrame)mHierarchyTrack.getInitialFrame();
			 initialFrame.getLayer(layerUUID).addPuppetUUIDAtTheEnd(puppet.getUniqueID());
			 for (MCSubtrack subtrack : mHierarchyTrack.getSubtrackList()) 
				{
				 MCHierarchyFrame frame=(MCHierarchyFrame)subtrack.getFrame(0);
				 frame.getLayer(layerUUID).addPuppetUUIDAtTheEnd(puppet.getUniqueID());
				}
			}
		 
		 TrackUtils.checkHierarchyTrack(mHierarchyTrack);
		}
	 
	 public void updateInitialFrame()
		{
		 // Replaces the initial frame with the canvas's current order; the subtracks are left as
		 // they are.
		 mHierarchyTrack.setInitialFrame(createHierarchyFrame());
		}
	 
	 public MCITrack getHierarchyTrack() 
		{
		 return mHierarchyTrack;
		}
	 
	 /**
	  * Replaces the track used by record, playback and storage. Write, read and cutTracks skip a
	  * null track, but record and clearTrack do not.
	  */
	 public void setHierarchyTrack(MCITrack pTrack) 
		{
		 mHierarchyTrack = pTrack;
		}
		
	
	@Override
	public void writeMCTrack()
		{
		if (mHierarchyTrack != null)
			{
			// The file name comes from the track's canonical unique ID, which readMCTracks uses
			// too.
			File   trackFile = ProjectStorage.getTrackFile(mHierarchyTrack.getCanonicalUniqueID());
			mHierarchyTrack.writeTrack(trackFile.getAbsolutePath());
			}
		}

	@Override
	public void readMCTracks()
		{
    	if (mHierarchyTrack != null)
			{
			String projectPath = CoreServices.getInstance().getProjectService().getProjectPath();
			File   trackFile = null;
			// Reading is skipped when either the ID or the project path is missing, and the track
			// stays as it was.
			if (mHierarchyTrack.getCanonicalUniqueID() != null && projectPath != null)
				{
				trackFile  = ProjectStorage.getTrackFile(mHierarchyTrack.getCanonicalUniqueID());
	 			mHierarchyTrack.readTrack(trackFile.getAbsolutePath());
				}
			}
		return;
		}
	
    public ArrayList<HashMap<Object, Object>> getMCTracksList()
		{
	    ArrayList<HashMap<Object, Object>> list = new ArrayList<HashMap<Object, Object>>();
		
	    // Add Hierarchy track info
		MCRecording hierarchyTrackRecording = new MCRecording(JSON_KEY_TRACK_CHANGE_TYPE_HIERARCHY, mHierarchyTrack.getCanonicalUniqueID());
		list.add(hierarchyTrackRecording.getMap());
	
		return list;
        }
	
	public void removePuppetFromTrack(Puppet puppet)
		{
		// Remove the puppet from the initial frame and from every subtrack of its layer
		if(this.mHierarchyTrack!=null)
			{
			// Nothing is removed when the listener has no layer for the puppet, and frames without
			// that layer are skipped.
			UUID layerUUID = mListener.trackManager2CanvasGetLayerUUID(puppet);
			MCHierarchyFrame frame=(MCHierarchyFrame)mHierarchyTrack.getInitialFrame();
			if (frame != null && layerUUID!=null)
				{

				MCHierarchyFrameLayer frameLayer = frame.getLayer(layerUUID);
				if(null!=frameLayer)
				   {
                 frameLayer.remove(puppet.getUniqueID());
				    }
				}
			if(layerUUID!=null &&this.mHierarchyTrack.getSubtrackList()!=null)
			    {
				for (MCSubtrack subtrack : mHierarchyTrack.getSubtrackList()) 
				   {
				   MCHierarchyFrame hierarchyFrame=(MCHierarchyFrame)subtrack.getFrame(0);
				   MCHierarchyFrameLayer frameLayer = hierarchyFrame.getLayer(layerUUID);
				   if(null!=frameLayer)
				   {
	                 frameLayer.remove(puppet.getUniqueID());
					    }
				   }
				}
			}
        }
	
	@Override
	public void cutTracks(long time)
		{
		if (mHierarchyTrack != null)
			TrackUtils.trimSubtracksAfter(mHierarchyTrack, time);
		}
	
	public boolean isDisplayUpdated()
		{
		// Read and clear: a second call returns false until setHierarchyFrame applies a puppet
		// again.
		boolean display = this.mDisplayUpdated;
		mDisplayUpdated = false;
			
		return display;
		}
	
	@Override
	public Thread asyncMakeCurrentFrame(long currentTime, boolean mode)
		{
		return null;
		}

	
	public void clearTrack()
	   {
	   this.mHierarchyTrack.removeAllSubtracks();
	   }
	}
