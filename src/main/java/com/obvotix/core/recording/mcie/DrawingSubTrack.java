/*
 * Holds one piece of a drawing track, a start frame and its points, which Simple XML stores under
 * the element names SF and PL; after reading, validate aborts the load if the unzip was cancelled.
 */
package com.obvotix.core.recording.mcie;

import android.graphics.PointF;

import com.obvotix.core.exceptions.StorageException;
import com.obvotix.core.utility.FileArchiver;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.core.Validate;

public class DrawingSubTrack implements IDrawingSubTrack {
	// Public Constructor
	public DrawingSubTrack() {}

	public DrawingSubTrack(long startFrame, ArrayList<PointF> pointsList) {
		mStartFrame = startFrame;
		// Copies the list so later changes to the caller's list don't alter this sub-track; the
		// PointF objects themselves are shared.
		mPointsList = new ArrayList<PointF>(pointsList);
	}

	// IDrawingSubTrack
	public long getStartFrame() {
		return mStartFrame;
	}

	/**
	 * After the no-argument constructor the list stays null until deserialization fills it.
	 */
	public int getPointsListSize() {
		return mPointsList.size();
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this sub-track.
	 */
	public ArrayList<PointF> getPointsList() {
		return mPointsList;
	}

	// All of a sub-track's points are replayed together at its start frame.
	public long getNumberOfFrames() { return 1; }

	public void incrementRepetitionCounter() {}

	/**
	 * Simple XML calls this after reading the object, and the thrown StorageException stops the
	 * load.
	 */
	@Validate
	public void validate() throws StorageException {
		if (FileArchiver.isUnzipCancelled())
			throw new StorageException();
	}

	// Member Variables
	@Element( name="SF" )
	private long mStartFrame = 0;

	@ElementList( name="PL" )
	private ArrayList<PointF> mPointsList = null;
}
