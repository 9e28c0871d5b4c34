/*
 * Contract for reading stored tracks and writing one track.
 */
package com.obvotix.core.recording.mcie2;

public interface MCIBinaryTrackStorage
{
	public abstract void readMCTracks();
	public abstract void writeMCTrack();
}
