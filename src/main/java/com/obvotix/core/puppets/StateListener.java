/*
 * Receives a multimedia state each time one is announced.
 */
package com.obvotix.core.puppets;

import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;

public interface StateListener {
    void onStateChanged(MCMultimediaState state);
}
