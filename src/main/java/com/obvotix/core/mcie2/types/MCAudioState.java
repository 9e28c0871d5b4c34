/*
 * Lists audio states, each tied to a fixed integer code, and converts between a constant and its
 * code.
 */
package com.obvotix.core.mcie2.types;

public enum MCAudioState {
    MCAudioStatePause    (0),
    MCAudioStatePlaying  (1),
    MCAudioStateSeeking  (2),
    MCAudioStateRecording(3);

    private final int mValue;

    private MCAudioState(int value){
        this.mValue = value;
    }

    public final int getValue(){
        return mValue;
    }

    /**
     * Codes 0 to 3 map back to their constants. Any other code returns null rather than throwing,
     * so callers must check the result.
     */
    public static MCAudioState FromInteger(int value) {
        switch (value) {
            case 0:
                return MCAudioStatePause;
            case 1:
                return MCAudioStatePlaying;
            case 2:
                return MCAudioStateSeeking;
            case 3:
                return MCAudioStateRecording;
            default:
                return null;
        }
    }
}
