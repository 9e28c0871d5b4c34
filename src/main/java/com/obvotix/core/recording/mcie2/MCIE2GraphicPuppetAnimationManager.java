/*
 * Keeps a puppet's visibility as a float key-frame track and applies it to the puppet. As an
 * Observer of MCVisibilityChangeObservable, it adds a one-frame subtrack at the puppet's current
 * frame when recording, edit mode or a force flag allows. It replaces the subtracks that subtrack
 * supersedes and can push an undo entry. During playback, or on displayCurrentFrame, it takes the
 * last key frame at or before a frame, shows the puppet only for the value 1, and flags
 * mDisplayUpdated for callers to read once.
 */
package com.obvotix.core.recording.mcie2;

import android.os.Bundle;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie2.trackmanagers.MCTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCFloatFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameLocation;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTrack;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.tools.undo.WebPuppetRemoveUndo;
import com.obvotix.core.tools.undo.PuppetGroupUndo;
import com.obvotix.core.utility.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Observable;
import java.util.Observer;

public class MCIE2GraphicPuppetAnimationManager implements Observer
{

    protected boolean mRecordingInProgress = false;
    private boolean mPlayingInProgress = false;

	protected Puppet mItsGraphicPuppet = null;
	
	/**
	 * Set when playback changes the puppet's visibility; isDisplayUpdated reads and clears it.
	 */
	protected boolean mDisplayUpdated = false;

	protected MCITrack mVisibilityTrack = null;

	public MCIE2GraphicPuppetAnimationManager( Puppet itsGraphicPuppet )
	{
		mVisibilityTrack = new MCTrack( MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, TrackUtils.getVersion(), 0 );
		
		// the initial frame defaults to visible (1.0)
		if( mVisibilityTrack.getInitialFrame() == null )
			mVisibilityTrack.setInitialFrame( new MCFloatFrame( 1.0f ) );

		mItsGraphicPuppet = itsGraphicPuppet;
	}
	
	/**
	 * Bundle keys read by update: an int state and two boolean flags that read as false when
	 * absent.
	 */
	public static final String VISIBILITY_CHANGE_KEY = "VisibilityChangeKey";
	
	public static final String VISIBILITY_CHANGE_FORCE_ADD_KEY = "VisibilityChangeForceAddKey";
	
	public static final String VISIBILITY_CHANGE_FORCE_UNDO_CREATION_KEY = "VisibilityChangeForceUndoCreationKey";
	
	@Override
	public void update( Observable observable, Object data )
	{
		if (mItsGraphicPuppet != null)
		{
			boolean editModeOn = CoreServices.getInstance().getProjectService().isEditModeOn();
			// Other observables are ignored, and for this one the data must be a Bundle for the
			// cast.
			if( observable instanceof MCVisibilityChangeObservable )
			{
				Bundle bundle = (Bundle)data;
				boolean forceAdd = bundle.getBoolean(VISIBILITY_CHANGE_FORCE_ADD_KEY);
				boolean forceUndoCreation = bundle.getBoolean(VISIBILITY_CHANGE_FORCE_UNDO_CREATION_KEY);
				int isVisible = bundle.getInt(VISIBILITY_CHANGE_KEY);
				// Outside recording and edit mode the change is dropped unless forceAdd is set.
				if (mRecordingInProgress || editModeOn || forceAdd)
				{
					int nFrame = (int)mItsGraphicPuppet.graphicPuppetAnimMan2GraphicPuppetGetCurrentFrame(); 
					
					MCSubtrack newSubTrack= createSubtrack(MCFrameType.MCFrameTypeFloat, 
														   MCSettingsType.MCSettingsStructTypeNone, 
														   new MCVersion(0,1), 
														   new MCRange(nFrame,1));					
					
					// The int is inverted: 0, which is also what getInt returns for a missing key,
					// records 1.0 (visible), and any other value records 0.0.
					float value = (isVisible ==  0 ) ? 1.0f : 0.0f;
										
					newSubTrack.addFrame(new MCFloatFrame(value));
					// The new one-frame subtrack is inserted in range order; the subtracks it
					// supersedes are returned, removed from the track, and handed to the undo
					// entry when forceUndoCreation is set.
					ArrayList<MCSubtrack> subtracksToRemove = mVisibilityTrack.addSubtrackWithRangeOrder(newSubTrack);
					
					if (subtracksToRemove.size()>0)
						mVisibilityTrack.removeSubtracks(subtracksToRemove);
					
					if (forceUndoCreation) 
						createPuppetRemovalUndoAction(subtracksToRemove);
				}

			}
		}
	}

	
	
	public void setMCVisibilityInitialFrame(float value)
	{
		if( mVisibilityTrack != null )
		{
			MCFloatFrame mcFrame = new MCFloatFrame(value);
			mVisibilityTrack.setInitialFrame(mcFrame);
		}
	}
	

	private MCSubtrack createSubtrack(MCFrameType mcFrameType, MCSettingsType mcSettingsType, MCVersion mcVersion, MCRange mcRange)
	{
		return new MCSubtrack(mcFrameType, mcSettingsType, mcVersion, mcRange); 
	}

	/**
	 * When the puppet has children, all of them are detached and every child but the first is
	 * reparented under the first, with the previous child list kept in a PuppetGroupUndo. The top
	 * puppet undo is then removed, and a single WebPuppetRemoveUndo holding the puppet, the group
	 * undo (null without children) and the removed subtracks is pushed.
	 */
	private void createPuppetRemovalUndoAction(ArrayList<MCSubtrack> subTracksToRemove)
	{
		if(subTracksToRemove != null)
		{
		
			PuppetGroupUndo groupUndo = null;
			if (mItsGraphicPuppet.hasChildren())
			{
				ArrayList<Puppet> clonedList = new ArrayList<Puppet> (mItsGraphicPuppet.getChildren());
				Puppet firstPuppet = clonedList.get(0);
				ListIterator<Puppet> listIterator = clonedList.listIterator(0);
				Puppet currentPup;
				while( listIterator.hasNext() )
				{
					currentPup = listIterator.next();
					mItsGraphicPuppet.removeChild( currentPup );
					if(  currentPup != firstPuppet )
						firstPuppet.addChild(currentPup);
				}
				groupUndo = new PuppetGroupUndo(mItsGraphicPuppet, clonedList);
			}

			UndoManager.getInstance().removeTopPuppetUndo();
			UndoManager.getInstance().push(new WebPuppetRemoveUndo(mItsGraphicPuppet, groupUndo, subTracksToRemove)); 
			
		}
		
	}

	

	/*******************************************************************************
	**
	**  RECORDING
	**																			  **
	*******************************************************************************/

    
	public void startRecording( long initialFrame )
	{
		// Repeated calls while recording are no-ops; the initial-frame branch below runs only for
		// a track whose initial frame is null, such as one set through setMCVisibilityTrack, since
		// the constructor always sets 1.0.
		if (mRecordingInProgress == false)
		{
			mRecordingInProgress = true;
			
			// if the current position of the animation is at the start (or 0) the initial 
			// visibility frame is 0, otherwise it is 4.
			if (mVisibilityTrack.getInitialFrame()==null)
			{
				if (initialFrame == 0)
					setMCVisibilityInitialFrame(0.0f);
				else
					setMCVisibilityInitialFrame(4.0f);
			}
		}
	}

	public void record(long currentFrame)
	{
	}
		
	public void stopRecording(long currentFrame)
	{	
		if (mRecordingInProgress)
		{
			mRecordingInProgress = false;
		}
	}
	
	public void removeSubtracks()
	{
		mVisibilityTrack.removeAllSubtracks();
	}
	
	public boolean isRecordingInProgress()
	{
		return mRecordingInProgress;
	}

	/*******************************************************************************
	**
	**  PLAYER
	**																			  **
	*******************************************************************************/
	
	public void startPlaying(long currentFrame)
	{
		if (mPlayingInProgress == false)
		{
			mPlayingInProgress = true;
		}
	}

	/**
	 * Applies the track only between startPlaying and stopPlaying, and always returns false.
	 */
	public boolean play(long currentFrame)
	{
		if (mPlayingInProgress)
		{
			playVisibilityTrack(currentFrame);
		}
		return false;
	}

	private void playVisibilityTrack(long currentFrame)
	{
		MCFloatFrame currentVal = null; 
		
		// get the latest key frame that lead up to the current frame. 
		MCFrameLocation mcFrameLocation = TrackUtils.getFrameLocation(mVisibilityTrack, currentFrame, MCTrackManager.FrameBeforeOrAfter.Before);
		
		
		if (mcFrameLocation!=null)
			currentVal = (MCFloatFrame)(mcFrameLocation.mFrame);
		
			
		// no key frame found, so nothing to apply.
		if (currentVal != null)
		{
			// Only an exact 1 shows the puppet; 0, 4 or any other value hides it.
			int visibility = currentVal.mValue == 1 ? ImageView.VISIBLE : ImageView.INVISIBLE;
	
			// Setting only on a change keeps mDisplayUpdated meaning a real change, so an already
			// visible puppet with value 1 leaves the flag as it was.
			if (mItsGraphicPuppet.getVisibility()!=visibility)
			{
				mItsGraphicPuppet.setVisibility(visibility);
				mDisplayUpdated = true;
			}
		}
	}

	public void stopPlaying(final long currentFrame)
	{
		mPlayingInProgress = false;
	}		

	/**
	 * Looks only at the last subtrack: the puppet counts as removed when currentFrame is at or
	 * after that subtrack's start and its first frame is 0. With a last subtrack at frame 100
	 * holding 0, frame 120 gives true and frame 80 gives false, whatever earlier subtracks hold.
	 */
	public boolean getMCIsRemovedAtTime(int currentFrame)
	{
		boolean isRemoved = false;
		if (mVisibilityTrack!= null && mVisibilityTrack.getSubtracksCount()!=0)
		{
			MCSubtrack subtrack = mVisibilityTrack.getSubtrack(mVisibilityTrack.getSubtracksCount()-1);
			if (currentFrame >= subtrack.mRange.mLocation)
			{
				MCFloatFrame frame = (MCFloatFrame)subtrack.getFrame(0);
				if (frame!= null && frame.mValue==0f)
				{
					isRemoved = true;
				}
			}
		}
		
		return isRemoved;
	}
	
	public boolean isPlayingInProgress()
	{
		return mPlayingInProgress;
	}
	
	/**
	 * Set the puppet visibility depending on the position where the time is.
	 
	 * Set the displayUpdated to "true" when it changed, caller needs to collect it and updates correctly the states
	 * of the puppets/layer involved.
	 * 
	 */
	public void displayCurrentFrame(long currentFrame)
	{
		playVisibilityTrack(currentFrame);
	}

	/**
	 * Read-and-clear: a second call without another change returns false.
	 */
	public boolean isDisplayUpdated()
	{
		boolean returnValue = mDisplayUpdated;
		mDisplayUpdated = false;
		return returnValue;
	}

	public void setDiplayUpdated(boolean displayUpdated)
	{
		this.mDisplayUpdated = displayUpdated;
	}

    public MCITrack getMCVisibilityTrack()
    {
        return mVisibilityTrack;
    }
    
    public void setMCVisibilityTrack( MCITrack track )
    {
        mVisibilityTrack = track;
    }
    
    /**
     * Writes to the path ProjectStorage gives for the track's canonical unique ID.
     */
    public void writeMCTrack()
    {
    	if( mVisibilityTrack != null )
    	{
    		String uniqueId = mVisibilityTrack.getCanonicalUniqueID();
    		
    		CoreServices.getInstance().getProjectService();
    		
    		File file = ProjectStorage.getTrackFile(uniqueId);
        	mVisibilityTrack.writeTrack( file.getAbsolutePath() );
    	}
    }
    
    public void removeLastTrack()
    {
        if( mVisibilityTrack != null )
        {
            int tracksCount = mVisibilityTrack.getSubtracksCount();
            
            if( tracksCount > 0 )
                mVisibilityTrack.removeSubtrack( tracksCount-1 );
        }
    }
    
    public void cutTracks( long currentTimePosition )
    {
    	if( mVisibilityTrack != null )
    	{
    		TrackUtils.trimSubtracksAfter(mVisibilityTrack, currentTimePosition);
    	}
    }
    
    /**
     * After this, update ignores events because it checks mItsGraphicPuppet.
     */
    public void cleanUp()
    {
    	mItsGraphicPuppet = null;
    	mVisibilityTrack = null;
    }
    
    /**
     * True only when the initial frame is 0.0 and no subtrack starting at or before
     * currentTimePosition holds 1.0. With initial 0.0 and subtracks at 10 (1.0) and 50 (0.0),
     * position 5 gives true and position 20 gives false.
     */
    public boolean checkShouldRemovePuppetAfterCuttingTracks(long currentTimePosition)
    {
    	boolean shouldRemovePuppet = false;
        if( mVisibilityTrack != null )
    	{
        	//first get the initial visibility
        	MCFloatFrame initialFrame = (MCFloatFrame)mVisibilityTrack.getInitialFrame();
        	
        	boolean onlyAfterTimeUntilStart = true; //this is true until proven otherwise, 
        	// by finding an initial long before this time, with visibility true (meaning the puppet
        	// would still be visible after it is cut to this time)
    		ArrayList<MCSubtrack> subtracks = mVisibilityTrack.getSubtrackList();
    		Iterator<MCSubtrack> it = subtracks.iterator();
    		MCSubtrack subtrack;
    		MCFloatFrame subtrackFloatFrame;
    		while (it.hasNext())
    		{
				subtrack = it.next();
				subtrackFloatFrame = (MCFloatFrame) (subtrack.mFrames.get(0));
				if (currentTimePosition >= subtrack.mRange.mLocation)
				{
					if ( subtrackFloatFrame.mValue == 1.0f ) // the puppet would still be visible, or would have been added back
					{
						onlyAfterTimeUntilStart = false;
						break;
					}
				}
    		}
    		if (onlyAfterTimeUntilStart)
    		{
    			if (initialFrame.mValue == 0.0f)
    				shouldRemovePuppet = true;
    		}
    	}
		return shouldRemovePuppet;
    }
	
}
