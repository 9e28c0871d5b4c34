package com.obvotix.core.tools.timelinetool;

/**
 * Told when a voice waveform view has been made, so it can be placed on the timeline.
 */
public interface SoundGraphListener {
	public void onSoundGraphCreated(SoundGraphView view);
}
