package com.obvotix.core.recording.mcie;

import org.simpleframework.xml.Root;

/**
 * Defines XML serialisable interface for a "sub track" for an 
 * a graphic puppet.
 *
 */
@Root(name = "XY")
public interface IGraphicPuppetSubTrackXML 
	extends ISubTrack {
	
	/**
	 * Read-only access to the counter; unlike IGraphicPuppetSubTrack, there is no setter here.
	 */
	public int getRepetitionCounter();
} //end interface
