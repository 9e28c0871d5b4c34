/*
 * Keeps the stroke settings of a recorded drawing track on top of Track's start frame: colour,
 * stroke width, line type, whether the stroke has started, and its start point. Simple XML stores
 * each under a short element name, converting the line type through LineTypeConverter.
 */
package com.obvotix.core.recording.mcie;

import android.graphics.PointF;

import com.obvotix.core.storage.LineTypeConverter;
import com.obvotix.core.tools.drawingtool.LineType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.convert.Convert;

public class DrawingTrack extends Track {

	// Public Constructor
	public DrawingTrack() {}

	// Public Constructor
	public DrawingTrack(long startFrame) {
		super(startFrame);
	}

	// Public Setters
	public void setTrackColor(int trackColor) {
		mTrackColor = trackColor;
	}

	public void setStrokeWidth(float strokeWidth) {
		mStrokeWidth = strokeWidth;
	}

	public void setLineType(LineType lineType) {
		mLineType = lineType;
	}

	public LineType getLineType() {
		return mLineType;
	}

	// Public Getters
	public int getTrackColor() {
		return mTrackColor;
	}

	public float getStrokeWidth() {
		return mStrokeWidth;
	}

	// Public Setter/Getters
	public void setTrackStarted(boolean trackStarted) {
		mTrackStarted = trackStarted;
	}

	public boolean getTrackStarted() {
		return mTrackStarted;
	}

	public void setStartPoint(PointF startPoint) {
		// Copies the coordinates so later moves of the caller's point don't shift the stored start
		// point.
		mStartPoint = new PointF(startPoint.x, startPoint.y);
	}

	/**
	 * Null until setStartPoint is called or a start point is read from XML.
	 */
	public PointF getStartPoint() {
		return mStartPoint;
	}

	// Member Variables
	@Element( name="TC" )
	private int mTrackColor = 0;

	@Element( name="SW" )
	private float mStrokeWidth = 0;

	@Element( name="LT" )
	@Convert( LineTypeConverter.class )
	private LineType mLineType = LineType.eLineType_Invalid;

	@Element( name="TS" )
	private boolean mTrackStarted = false;

	@Element( name="SP" )
	private PointF mStartPoint = null;
}
