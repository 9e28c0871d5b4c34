package com.obvotix.core.recording.mcie;

/**
 * Base class for the tracks of graphic puppets
 */
public class GraphicTrack extends Track{

	
	/**
	 * Only forwards the start frame to Track; graphic-specific data lives in subclasses such as
	 * LaserPointerTrack.
	 */
	public GraphicTrack(long startFrame){
		super(startFrame);
	} //end Constructor


	public GraphicTrack(){
		super();
	} //end Constructor
} //end class
