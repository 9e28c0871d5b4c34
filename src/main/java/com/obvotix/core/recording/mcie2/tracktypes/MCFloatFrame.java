package com.obvotix.core.recording.mcie2.tracktypes;

/**
 * A frame of a float track (visibility, volume): one value a frame.
 */
public class MCFloatFrame implements MCIFrame {

    public float mValue;

    public MCFloatFrame(float value) {
        mValue = value;
    }
}
