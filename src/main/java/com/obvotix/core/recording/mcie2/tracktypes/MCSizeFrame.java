/*
 * Frame that wraps a width/height MCSize.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

import com.obvotix.core.mcie2.types.MCSize;

public class MCSizeFrame implements MCIFrame {

    public MCSize mSize = null;

    public MCSizeFrame(float width, float height) {
        mSize = new MCSize(width, height);
    }

    /**
     * Keeps the given MCSize reference, not a copy.
     */
    public MCSizeFrame(MCSize size) {
        mSize = size;
    }

    /**
     * Returns -1 when there is no size; getHeight does the same.
     */
    public float getWidth() {

        if (null != mSize) {

            return mSize.mWidth;
        }

        return -1;
    }

    public float getHeight() {

        if (null != mSize) {

            return mSize.mHeight;
        }

        return -1;
    }
}
