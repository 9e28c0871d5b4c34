/*
 * Told when a volume seek starts and when it stops.
 */
package com.obvotix.core.puppets;

public interface VolumeSeekListener {
	
	public void volumeSeekStarted();
	public void volumeSeekStopped();
}
