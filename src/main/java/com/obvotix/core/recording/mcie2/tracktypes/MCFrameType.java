/*
 * Lists the frame kinds, each tied to a fixed integer code that getValue returns and FromInteger
 * maps back.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

public enum MCFrameType {
    MCFrameTypeIndex (1),

    MCFrameTypeFloat (100),

    MCFrameTypePoint (101),
    MCFrameTypeSize (102),
    MCFrameTypeRect (103),
    MCFrameTypeTransform (104),

    MCFrameTypeDrawing (200),
    MCFrameTypeTextDelta (201),
    MCFrameStructTypeMultimedia (202),
    MCFrameStructTypeHierarchy (203),

    MCFrameTypeGeometry (1000);

    private final int mValue;
    private MCFrameType(int value) { mValue = value; }
    public final int getValue() { return mValue; }

    /**
     * Reverse of getValue; for example, 104 gives MCFrameTypeTransform. Any code not listed, such
     * as 0 or 105, returns null, so callers must handle a null result.
     */
    public static MCFrameType FromInteger(int x) {
        switch(x) {

            case 1:
                return MCFrameTypeIndex;
            case 100:
                return MCFrameTypeFloat;
            case 101:
                return MCFrameTypePoint;
            case 102:
                return MCFrameTypeSize;
            case 103:
                return MCFrameTypeRect;
            case 104:
                return MCFrameTypeTransform;
            case 200:
                return MCFrameTypeDrawing;
            case 201:
                return MCFrameTypeTextDelta;
            case 202:
                return MCFrameStructTypeMultimedia;
            case 203:
                return MCFrameStructTypeHierarchy;
            case 1000:
                return MCFrameTypeGeometry;
        }

        return null;
    }
}
