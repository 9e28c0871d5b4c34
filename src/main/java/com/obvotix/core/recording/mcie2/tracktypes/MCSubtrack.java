/*
 * Subtrack holding a frame type, a settings type, a version, a range and an ordered list of
 * frames, with bounds-checked frame access and trimming from the tail. The no-argument constructor
 * leaves mFrames null. Until mFrames is set, addFrame and the remove methods do nothing, the frame
 * getters return null and getFramesCount returns -1.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

import com.obvotix.core.mcie2.types.MCVersion;

import java.util.ArrayList;
import java.util.List;

public class MCSubtrack {
    public MCFrameType mFrameType = MCFrameType.MCFrameTypeIndex;
    public MCSettingsType mSettings = MCSettingsType.MCSettingsStructTypeNone;
    public MCVersion mVersion = null;
    public MCRange mRange = null;
    public List<MCIFrame> mFrames = null;

    public MCSubtrack() {
    }

    /**
     * FromInteger returns null for unknown codes, so mFrameType or mSettings can end up null here
     * despite the field defaults.
     */
    public MCSubtrack(int frameType, int settingsType, int version_major, int version_minor, int range_location, int range_length) {
        mFrameType = MCFrameType.FromInteger(frameType);
        mSettings = MCSettingsType.FromInteger(settingsType);
        mVersion = new MCVersion(version_major, version_minor);
        mRange = new MCRange(range_location, range_length);
        mFrames = new ArrayList<MCIFrame>();
    }

    /**
     * The range is copied but the version is stored as given; a null range gives 0/0.
     */
    public MCSubtrack(MCFrameType frameType, MCSettingsType settingsType, MCVersion version, MCRange range) {
        mFrameType = frameType;
        mSettings = settingsType;
        mVersion = version;
        mFrames = new ArrayList<MCIFrame>();
        mRange = new MCRange(range);
    }

    public void addFrame(MCIFrame frame) {
        if (null != mFrames) {
            mFrames.add(frame);
        }
    }

    public MCIFrame getFrame(int index) {
        MCIFrame answer = null;
        if (null != mFrames) {
            if (index >= 0 && index < mFrames.size()) {
                answer = mFrames.get(index);
            }
        }
        return answer;
    }

    public MCIFrame getLastFrame() {
        MCIFrame answer = null;
        if (null != mFrames) {
            if (mFrames.size() > 0) {
                answer = mFrames.get(mFrames.size() - 1);
            }
        }
        return answer;
    }

    /**
     * Stores the reference without copying it, unlike the constructor.
     */
    public void setRange(MCRange range) {
        mRange = range;
    }

    /**
     * Compares by identity, not equals, so an equal but distinct frame is not found.
     */
    public int indexOf(MCIFrame frame) {
        int answer = 0;
        for (MCIFrame cmpFrame:mFrames) {
            if (cmpFrame == frame) {
                return answer;
            }
            answer++;
        }
        answer = -1;
        return answer;
    }

    public int getFramesCount() {
        if (null != mFrames) {
            return mFrames.size();
        } else {
            return -1;
        }
    }

    public void removeFramesStartingFromIndex(long index) {
        if (null != mFrames) {
            if (index < mFrames.size()) {
                // For example, with 5 frames and index 2 this removes frames 2 to 4 and leaves 2
                // frames. An index at or past the size changes nothing.
                mFrames.subList((int) index, mFrames.size()).clear();
            }
        }
    }

    /**
     * For example, with 5 frames and nFrames 2 this clears from index 3. Asking for more frames
     * than exist gives a negative index and removes none, and 0 removes none.
     */
    public void removeLastFrames(int nFrames) {
        if (null != mFrames) {
            int index = mFrames.size() - nFrames;
            if (index >= 0) {
                mFrames.subList(index, mFrames.size()).clear();
            }
        }
    }

}
