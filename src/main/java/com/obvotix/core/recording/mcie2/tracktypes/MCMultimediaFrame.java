/*
 * Frame that records a playback time together with a media state, which can be given as the enum
 * or as its integer code.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

public class MCMultimediaFrame implements MCIFrame {

    float mCurrentTime;
    MCMultimediaState mState;

    public MCMultimediaFrame(float currentTime, MCMultimediaState state) {
        mCurrentTime = currentTime;
        mState = state;
    }

    /**
     * Any code outside 0 to 4 becomes MCMultimediaStateUnknown through FromInteger.
     */
    public MCMultimediaFrame(float currentTime, int stateValue) {
        mCurrentTime = currentTime;
        mState = MCMultimediaState.FromInteger(stateValue);
    }

    public float getCurrentTime() {
        return mCurrentTime;
    }

    public MCMultimediaState getState() {
        return mState;
    }

    public void setState(MCMultimediaState state) {
        mState = state;
    }

    /**
     * Returns the same code the int constructor accepts.
     */
    public int getStateValue() {
        return mState.getValue();
    }

}
