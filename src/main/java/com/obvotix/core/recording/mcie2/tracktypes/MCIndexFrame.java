package com.obvotix.core.recording.mcie2.tracktypes;

/**
 * A frame of an index track (the web object's page history index): one index a frame.
 */
public class MCIndexFrame implements MCIFrame {

    public int mIndex;

    public MCIndexFrame(int index) {
        mIndex = index;
    }
}
