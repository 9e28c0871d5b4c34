package com.obvotix.gui;

/**
 * SeekBar event
 */
public enum SeekBarEvent
{
    /**
     * Sent when the seekbar progress has changed.
     */
    onProgressChanged,

    /**
     * Sent when the user has started dragging the Seekbar slider to change the progress.
     */
    onStartTrackingTouch,

    /**
     * Sent when the user has stopped dragging the Seekbar slider to change the progress.
     */
    onStopTrackingTouch
}
