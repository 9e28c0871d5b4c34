/*
 * Contract for a track. It covers reading and writing the track at an absolute file path and a
 * UUID identity that can be set from a string or from two longs. It also covers the version, the
 * frame and settings types, an initial frame, and an ordered subtrack list with add, remove,
 * lookup and count operations.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

import com.obvotix.core.mcie2.types.MCVersion;

import java.util.ArrayList;
import java.util.UUID;

public interface MCITrack {

    void readTrack(String absoluteFilePath);
    void writeTrack(String absoluteFilePath);

    ArrayList<MCSubtrack> getSubtrackList();

    UUID getUniqueID();
    void setUniqueID(String uniqueID);
    void setUniqueID(long msb, long lsb);

    String getCanonicalUniqueID();

    MCVersion getVersion();
    void setVersion(int major, int minor);

    MCFrameType getFrameType();
    void setFrameType(MCFrameType frameType);

    MCSettingsType getSettingsType();
    void setSettingsType(MCSettingsType settingsType);

    MCIFrame getInitialFrame();
    void setInitialFrame(MCIFrame mInitialFrame);

    int getSubtracksCount();
    MCSubtrack getSubtrack(int atIndex);
    void addSubtrackAtEnd(MCSubtrack subtrack);
    /**
     * The only add operation that returns a list; the other add methods return nothing.
     */
    ArrayList<MCSubtrack> addSubtrackWithRangeOrder(MCSubtrack subtrack);
    void addSubtracksAtEnd(ArrayList<MCSubtrack> array);
    MCSubtrack getLastSubtrack();
    void removeSubtrack(MCSubtrack mcSubtrack);
    void removeSubtrack(int index);
    void removeSubtracks(ArrayList<MCSubtrack> subtracksList);
    void removeAllSubtracks();
    int indexOf(MCSubtrack subtrack);
    void updateSubtrackCount();

}
