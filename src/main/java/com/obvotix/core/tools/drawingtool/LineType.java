/*
 * Lists three line kinds, each tied to an int code; fromValue maps 0, 1 and 2 back to their
 * constants and returns null for any other code.
 */
package com.obvotix.core.tools.drawingtool;

public enum LineType {
    eLineType_Invalid(0),
    eLineType_Drawing(1),
    eLineType_Erasing(2);

    private int value;

    LineType(int val) {
        this.value = val;
    }

    public final Integer getValue() {
        return value;
    }

    public static LineType fromValue(int val){
        return switch (val) {
            case 0 -> eLineType_Invalid;
            case 1 -> eLineType_Drawing;
            case 2 -> eLineType_Erasing;
            default -> null;
        };
    }
}
