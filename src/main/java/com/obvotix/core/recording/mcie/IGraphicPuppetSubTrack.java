package com.obvotix.core.recording.mcie;

/**
 * Defines an interface for a "sub track" for an 
 * a graphic puppet.
 *
 */
public interface IGraphicPuppetSubTrack 
	extends ISubTrack {
	
	public int getRepetitionCounter();
	/**
	 * Pairs with getRepetitionCounter; incrementing comes from ISubTrack.
	 */
	public void setRepeitionCounter(int nVal);
} //end interface
