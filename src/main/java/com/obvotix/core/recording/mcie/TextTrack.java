package com.obvotix.core.recording.mcie;

/**
 * Track of a text puppet
 */
public class TextTrack extends Track{

	
	/**
	 * Forwards the start frame to Track; this class holds no text-specific data of its own.
	 */
	public TextTrack(long startFrame){
		super(startFrame);
	} //end Constructor

	public TextTrack(){
		super();
	} //end Constructor
	
	
} //end TextTrack
