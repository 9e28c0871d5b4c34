/*
 * Playback contract: prepare with a puppet and start position, query duration, position, volume
 * and state, then stop or release.
 */
package com.obvotix.core.puppets;

public interface PlaybackControl {

	public abstract long getDuration();

	public abstract boolean isPrepared();
	
	public abstract long getCurrentPosition();

	public abstract void stop();
	
	public abstract boolean isPlaying();

	public abstract boolean isSeekable();

	public abstract void prepare(Puppet puppet, int position);
	
	public abstract int getVolume();

	public abstract void release();

	public abstract void setTrack(Puppet track);
}
