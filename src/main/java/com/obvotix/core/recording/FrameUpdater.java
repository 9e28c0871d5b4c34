package com.obvotix.core.recording;

/**
 * Brings puppets to a given frame.
 */
public interface FrameUpdater {

    /**
     * Ensure all puppets represent the requested frame.
     *
     * @param frame   target frame number
     * @param redraw  whether the puppet updates run asynchronously
     * @param forceAtlasSync passed on to each puppet's track manager
     */
    public void makeCurrentFrame(long frame, boolean redraw, boolean forceAtlasSync);
}
