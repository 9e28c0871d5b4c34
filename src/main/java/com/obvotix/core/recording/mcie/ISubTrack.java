package com.obvotix.core.recording.mcie;

import org.simpleframework.xml.Root;

/**
 * Defines an interface for a "sub track" for an 
 * an animatable puppet.
 *
 */
@Root(name="IS")
public interface ISubTrack {

	public long getStartFrame();
	public long getNumberOfFrames();	
	/**
	 * Every sub track has this, so a type that keeps no counter implements it as a no-op, as
	 * TextSubTrack does.
	 */
	public void incrementRepetitionCounter();
} //end interface
