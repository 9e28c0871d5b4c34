package com.obvotix.core.recording.mcie;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * Defines the interface for a drawing puppet sub track
 *
 */
public interface IDrawingSubTrack 
	extends ISubTrack{
	
	/**
	 * Redeclares ISubTrack.getStartFrame; this interface adds only access to the recorded points.
	 */
	public long getStartFrame();
	public int getPointsListSize();
	public ArrayList<PointF> getPointsList();
} //end interface
