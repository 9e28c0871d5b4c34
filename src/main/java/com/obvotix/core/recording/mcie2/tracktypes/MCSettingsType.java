/*
 * Settings kinds with integer codes; only code 0 is defined.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

public enum MCSettingsType {

    MCSettingsStructTypeNone (0);

    private final int mValue;
    private MCSettingsType(int value) { mValue = value; }
    public final int getValue() { return mValue; }

    /**
     * Returns null for any code other than 0.
     */
    public static MCSettingsType FromInteger(int x) {
        switch(x) {
            case 0:
                return MCSettingsStructTypeNone;
        }

        return null;
    }

}
