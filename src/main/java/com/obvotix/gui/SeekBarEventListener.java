package com.obvotix.gui;

import android.widget.SeekBar;

/**
 * Receives seek bar changes routed through PopupEventDispatcher.notifySeekBar, one listener at a
 * time.
 */
public interface SeekBarEventListener
{
    /**
     * Sent when the value of a SeekBar item has changed...
     *
     * @param seekBar         The SeekBar that changed.
     * @param seekBarProgress The progress value.
     * @param event           The SeekBar event - either SeekBarEvent.onProgressChanged if the value of the SeekBar has
     *                        changed, SeekBarEvent.onStartTrackingTouch if the user has just started dragging the
     *                        SeekBar slider, or SeekBarEvent.onStopTrackingTouch if the user has just let go of the
     *                        SeekBar slider.
     */
    void onSeekBarChanged(SeekBar seekBar, int seekBarProgress, boolean fromUser, SeekBarEvent event);
}
