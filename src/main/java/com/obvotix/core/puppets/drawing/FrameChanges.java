package com.obvotix.core.puppets.drawing;

import java.util.ArrayList;

/**
 * What changed between two drawing frames, as getFrameChanges finds it: whole strokes added since
 * the earlier frame (newest first), or one stroke that grew from startPointIndex to endPointIndex
 * points. jumpToNextSubtrack is set when the later frame cannot be reached by adding to the
 * earlier one (a stroke was removed or replaced). Unused fields stay null or -1.
 */
public class FrameChanges {

	public ArrayList<StrokePath> changedRanges = null;

	public StrokePath changedStroke = null;

	public int startPointIndex = -1;

	public int endPointIndex = -1;

	public boolean jumpToNextSubtrack = false;
}
