/*
 * Media states with fixed integer codes 0 to 4, which getValue returns and FromInteger maps back.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

public enum MCMultimediaState {

    MCMultimediaStateUnknown (0),
    MCMultimediaStatePause (1),
    MCMultimediaStatePlaying (2),
    MCMultimediaStateSeeking (3),
    MCMultimediaStateRecording (4);

    private final int mValue;
    private MCMultimediaState(int value) { mValue = value;}
    public final int getValue() { return mValue; }

    /**
     * Any code outside 0 to 4, such as 7 or -1, falls back to MCMultimediaStateUnknown instead of
     * null, unlike MCFrameType.FromInteger.
     */
    public static MCMultimediaState FromInteger(int x) {
        switch(x) {
            case 0:
                return MCMultimediaStateUnknown;
            case 1:
                return MCMultimediaStatePause;
            case 2:
                return MCMultimediaStatePlaying;
            case 3:
                return MCMultimediaStateSeeking;
            case 4:
                return MCMultimediaStateRecording;
        }
        return MCMultimediaStateUnknown;
    }

}
