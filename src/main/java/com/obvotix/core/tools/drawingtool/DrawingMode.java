/*
 * Names the states a drawing view can be in, including an invalid placeholder value.
 */
package com.obvotix.core.tools.drawingtool;

public enum DrawingMode {
    eDrawingMode_Drawing,
    eDrawingMode_Erasing,
    eDrawingMode_Undoing,
    eDrawingMode_Invalid
}
