/*
 * Holds a recorded track as a start frame, a frame count and an ordered ISubTrack list, all saved
 * through Simple XML, along with an unsaved cursor over that list. Callers walk the subtracks
 * either with getNextSubTrack or by moving the cursor directly. The remove methods cut the list
 * short, starting from an index or from a frame.
 */
package com.obvotix.core.recording.mcie;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public abstract class Track
{	
	@Element(name = "SF")
    private long mStartFrame = 0;
	@Element(name = "NoF")
    private long mNumberOfFrames = 0;

	@ElementList(name= "STL")
    protected ArrayList<ISubTrack> mSubTrackList = null;
    
	
  /**
   * Cursor into mSubTrackList; it has no Simple XML annotation, so it is not saved and is 0 after
   * loading.
   */
  private int mSubTrackIndex = 0;


    public Track()
    {
    }
    
    public Track(long frameNumber)
    {
		mStartFrame = frameNumber;
		mSubTrackList = new ArrayList<ISubTrack>();
		mSubTrackIndex = 0;
    }
    
    /**
     * Returns the subtrack at the cursor and advances it; past the end it returns null and
     * rewinds, so with two subtracks successive calls give the first, the second, null, then the
     * first again.
     */
    public  ISubTrack getNextSubTrack()
    {
        ISubTrack nextSubTrack = null;
        
        if( mSubTrackIndex < mSubTrackList.size() )
        {
            nextSubTrack = mSubTrackList.get( mSubTrackIndex );
            ++mSubTrackIndex;
        }
        else
            mSubTrackIndex = 0;
        
        return nextSubTrack;
    }
    
    /**
     * Compares by reference with the last element and, on a match, rewinds the cursor to 0 so the
     * next pass starts over; an empty list yields false.
     */
    public boolean isTheLastSubTrack( ISubTrack subTrack )
    {
        boolean isTheLastSubTrack = false;
        
        if( mSubTrackList.size() > 0 &&
            mSubTrackList.get( mSubTrackList.size()-1 ) == subTrack )
        {
            isTheLastSubTrack = true;
            mSubTrackIndex = 0;
        }
        
        return isTheLastSubTrack;
    }
    
    public void setNumberOfFrames( long numberOfFrames )
    {
        mNumberOfFrames = numberOfFrames;
    }
    
    public long getNumberOfFrames()
    {
        return mNumberOfFrames;
    }
    
    public long getStartFrame()
    {
        return mStartFrame;
    }

    public void setStartFrame( long startFrame )
    {
        mStartFrame = startFrame;
    }

    public void addSubTrack( ISubTrack subTrack )
    {
        mSubTrackList.add( subTrack );
    }
    
    public void addSubTrackAfter( ISubTrack subTrackPosition, ISubTrack subTrack)
    {
		// get position of track needed
		int postrackPosition = mSubTrackList.indexOf(subTrackPosition);
		
		// Only insert when the track needed was found:
		if (postrackPosition != -1)
		{
			// get position one afer it.
			postrackPosition += 1;
			mSubTrackList.add(postrackPosition,subTrack);
		}
	}

    public void addSubTrackAtBeg( ISubTrack subTrack )
    {
		mSubTrackList.add(0,subTrack);
	}

    public ArrayList<ISubTrack> getSubTrackList()
    {
        return mSubTrackList;
    }
    
    public void resetSubtrackNumber()
    {
	mSubTrackIndex = 0;
    }
    
    public void setSubTrackIndex( int index )
    {
        mSubTrackIndex = index;
    }
    
    public int getSubTrackIndex()
    {
        return mSubTrackIndex;
    }
    
    /**
     * Wraps to 0 on reaching the size, so with three subtracks the index goes 1, 2, 0;
     * setSubTrackIndex does no such check.
     */
    public void incrSubTrackIndex()
    {
        ++mSubTrackIndex;
        if( mSubTrackIndex == mSubTrackList.size() )
            mSubTrackIndex = 0;
    }
    
    public ISubTrack getTheLastSubTrack()
    {
        ISubTrack subTrack = null;
        
        if( mSubTrackList.size() > 0 )
            subTrack = mSubTrackList.get( mSubTrackList.size()-1 );
        
        return subTrack;
    }

	public void removeSubtracksStartingFromIndex( long subTrackIndex )
	{
		if(mSubTrackList != null && subTrackIndex < mSubTrackList.size())
		{
			mSubTrackList.subList( (int)subTrackIndex , mSubTrackList.size() ).clear();
		}
	}

	/**
	 * Truncates from the first subtrack starting after time, so starts 0, 30, 60 with time 40 drop
	 * only the third; if the first subtrack already starts after time nothing is removed. Breaking
	 * right after clear keeps the for-each iterator from stepping over the modified list.
	 */
	public void removeSubtracksStartingFromTime( long time )
	{
		for( ISubTrack subTrack : mSubTrackList )
		{
			if( time < subTrack.getStartFrame() )
			{
				int subTrackIndex = mSubTrackList.indexOf( subTrack );
				if( subTrackIndex <= 0 || subTrackIndex >= mSubTrackList.size() )
					break;
				
				mSubTrackList.subList( subTrackIndex , mSubTrackList.size() ).clear();

				break;
			}
		}
	}

}
