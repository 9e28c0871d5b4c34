/*
 * Frame callbacks; LineRenderer calls onReady after every drawn frame.
 */
package com.obvotix.core.opengl;

public interface FrameListener {
    void init ();

    void onReady ();
}
