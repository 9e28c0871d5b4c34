/*
 * Plain holder that pairs a frame with its subtrack and both their indexes; the one constructor
 * overwrites the -1 and null initial values.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

public class MCFrameLocation {

    public MCSubtrack mSubtrack = null;
    public int mSubtrackIndex = -1;
    public MCIFrame mFrame = null;
    public int mFrameIndex = -1;

    public MCFrameLocation(MCSubtrack subtrack, int subtrackIndex, MCIFrame frame, int frameIndex) {
        mSubtrack = subtrack;
        mFrame = frame;
        mSubtrackIndex = subtrackIndex;
        mFrameIndex = frameIndex;
    }
}
