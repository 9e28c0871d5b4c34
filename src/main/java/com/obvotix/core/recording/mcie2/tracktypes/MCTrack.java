/*
 * Holds a track's ordered subtrack list together with its frame type, settings type, version,
 * initial frame and a UUID; file reading and writing are handed to native methods that take a
 * path. mSubtracksCount is kept apart from the list: the add and remove methods change both
 * together, and updateSubtrackCount resets the count from the list size. The no-argument
 * constructor takes its version from TrackUtils. The other two accept or copy a count while
 * starting with an empty list.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.utility.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/** This class is the Java counterpart of the native Core Library MCTrack class*/
public class MCTrack implements MCITrack 
{
    private UUID                        mUniqueID = null;
    public  MCFrameType                 mFrameType = MCFrameType.MCFrameTypeIndex;
    public  MCSettingsType              mSettings = MCSettingsType.MCSettingsStructTypeNone;
    public  MCVersion                   mVersion = null;
    private MCIFrame                    mInitialFrame = null;
    public  int                         mSubtracksCount = 0;
    public  ArrayList<MCSubtrack>       mSubtracks = null;
    
    private native void writeNativeTrack (String szFileName);
    private native void readNativeTrack  (String szFileName);
   
    public MCTrack(){
        mSubtracks = new ArrayList<MCSubtrack>();
    	mFrameType = MCFrameType.MCFrameTypeIndex;
    	mSettings = MCSettingsType.MCSettingsStructTypeNone;
        mUniqueID = UUID.randomUUID();
        mVersion  = TrackUtils.getVersion(); 
    }
    
    public MCTrack(MCFrameType frameType, MCSettingsType settings, MCVersion version, int iSubtrackCount){
        mFrameType  = frameType;
        mSettings       = settings;
        mVersion        = version;
        // The count is taken as given while the list starts empty, so getSubtracksCount can exceed
        // the list size until updateSubtrackCount runs.
        mSubtracksCount = iSubtrackCount;
        mSubtracks      = new ArrayList<MCSubtrack>();
        mUniqueID       = UUID.randomUUID();
    }
    
    public MCTrack(MCTrack track){
        // A copy gets a fresh UUID and an empty list; its subtracks and initial frame are not
        // carried over.
        mUniqueID       = UUID.randomUUID();
        mFrameType      = track.mFrameType;
        mSettings       = track.mSettings;
        // Builds a new MCVersion from the source's version instead of sharing the reference.
        mVersion        = new MCVersion(track.mVersion);
        mSubtracksCount = track.mSubtracksCount;
        mSubtracks      = new ArrayList<MCSubtrack>();
    }

    @Override
    public void addSubtrackAtEnd(MCSubtrack subtrack) {
        if (mSubtracks != null)
        {
            mSubtracks.add(subtrack);
            mSubtracksCount++;    
        }
    }

    @Override
    public void addSubtracksAtEnd(ArrayList<MCSubtrack> subtracks) {
        if (mSubtracks != null)
        {
            mSubtracks.addAll(subtracks);
            mSubtracksCount += subtracks.size();
        }
    }

    @Override
    public ArrayList<MCSubtrack> addSubtrackWithRangeOrder(MCSubtrack subtrack) {
        int iIndex = 0;
        ArrayList<MCSubtrack> subtracks = null;
        
        if (mSubtracks == null)
            return null;
        else
        {
            // Every entry is scanned. One starting before the new subtrack moves the index just
            // past it, and one starting at the same location sets the index to that entry, so the
            // last match wins. With locations [0, 10, 20] and a new subtrack at 15, the index goes
            // 1, 2, then stays 2. With a new subtrack at 10, it goes 1, stays 1, stays 1.
            for (MCSubtrack subtrackIterator: mSubtracks)
            {
                if (subtrack.mRange.mLocation > subtrackIterator.mRange.mLocation)
                {
                    iIndex = mSubtracks.indexOf(subtrackIterator) + 1;
                }
                else 
                {
                    if (subtrack.mRange.mLocation == subtrackIterator.mRange.mLocation)
                        iIndex = mSubtracks.indexOf(subtrackIterator);
                }
            }
            //Insert newSubtrack into the Range's order in the track
            mSubtracks.add(iIndex, subtrack);
            mSubtracksCount++;
            // Collects the entries after the inserted one. At 15 that is [20]; the list is empty
            // when the subtrack lands at the end.
            subtracks = new ArrayList<MCSubtrack>();
            for (int i=iIndex+1; i < mSubtracks.size(); i++)
            {
                subtracks.add(mSubtracks.get(i));
            }
        }
        //return to caller the affected subtracks that start after this one
        return subtracks;
    }

    @Override
    public MCSubtrack getSubtrack(int index) {
        // Returns null, without throwing, for a negative or too-large index or a missing list.
        if (index < 0 || mSubtracks == null || index >= mSubtracks.size())
            return null;
        return mSubtracks.get(index);
    }

    @Override
    public MCSubtrack getLastSubtrack() {
        if (mSubtracks != null && mSubtracks.size()>0)
            return mSubtracks.get(mSubtracks.size()-1);
        else
            return null;
    }

    @Override
    public void removeSubtracks(ArrayList<MCSubtrack> subtracks) {
        if (mSubtracks != null)
        {
            mSubtracks.removeAll(subtracks);
            // The count drops by the argument's size, not by how many entries removeAll matched.
            // The next line keeps it from going below zero.
            mSubtracksCount -= subtracks.size();
            mSubtracksCount = (mSubtracksCount<0) ? 0 : mSubtracksCount;
        }
    }
    
    @Override
    public void removeSubtrack(int index) {
        if (mSubtracks!=null && index >= 0 && index < mSubtracks.size())
        {
            mSubtracks.remove(index);
            mSubtracksCount--;
        }
    }
    
    @Override
    public void removeSubtrack(MCSubtrack subTrack) {
        if (mSubtracks!=null && subTrack!=null)
        {
            mSubtracks.remove(subTrack);
            mSubtracksCount--;
        }
    }
    
    @Override
    public void removeAllSubtracks() {
        if (mSubtracks != null)
        {
            mSubtracks.clear();
        }
        
        // Resets the count even when there is no list.
        mSubtracksCount = 0;
    }

    @Override
    public int getSubtracksCount() {return mSubtracksCount;}

    @Override
    public MCIFrame getInitialFrame() {return mInitialFrame;}

    @Override
    public void setInitialFrame(MCIFrame newFrame) {mInitialFrame = newFrame;}   

    /**
     * Rebuilds the ID from its two 64-bit halves, matching UUID's getMostSignificantBits and
     * getLeastSignificantBits.
     */
    @Override
    public void setUniqueID(long mostSigBits, long leastSigBits) {mUniqueID = new UUID(mostSigBits, leastSigBits);}
    
    /**
     * UUID.fromString throws IllegalArgumentException for a string not in canonical form.
     */
    @Override
    public void setUniqueID(String uuid) {mUniqueID = UUID.fromString(uuid);}

    @Override
    public String getCanonicalUniqueID() {return (mUniqueID != null) ? mUniqueID.toString() : null;}
    
    @Override
    public UUID getUniqueID() {return mUniqueID;}

    @Override
    public MCVersion getVersion() {return mVersion;}

    @Override
    public void setVersion(int iMajorVersion, int iMinorVersion) {
        mVersion = new MCVersion(iMajorVersion, iMinorVersion);
    }

    @Override
    public MCFrameType getFrameType() {return mFrameType;}

    @Override
    public void setFrameType(MCFrameType newType) {mFrameType = newType;}
    
    @Override
    public MCSettingsType getSettingsType() {return mSettings;}

    @Override
    public void setSettingsType(MCSettingsType type) {mSettings = type;}

    @Override
    public void writeTrack(String path) {
        // Only a null path is rejected before the native write.
        if (path==null)
            return;
        
        writeNativeTrack(path);
    }

    @Override
    public void readTrack(String path) {
        if (path==null)
            return;
        // A read is skipped unless the file already exists on disk.
        File inFile = new File(path);
        if (!inFile.exists())
            return;
        
        readNativeTrack(path);
    }

    @Override
    public int indexOf(MCSubtrack subTrack) {
        int iIndex =0;
        // Matches by identity (==), unlike the equals-based List.indexOf used in
        // addSubtrackWithRangeOrder; returns -1 if absent.
        for (MCSubtrack subTrackIterator: mSubtracks)
        {
            if (subTrackIterator == subTrack)
                return iIndex;
            iIndex++;
        }
        return -1;
    }

    @Override
    public ArrayList<MCSubtrack> getSubtrackList() {
        // Returns the live list, so changes made through it leave mSubtracksCount untouched until
        // updateSubtrackCount is called.
        return mSubtracks;
    }

    @Override
    public void updateSubtrackCount(){
        mSubtracksCount = (mSubtracks != null) ? mSubtracks.size() : 0;
    }
}
