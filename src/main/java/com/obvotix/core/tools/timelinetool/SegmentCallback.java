/*
 * Receives the list of timeline items once a puppet timeline build has finished.
 */
package com.obvotix.core.tools.timelinetool;

import java.util.List;

public interface SegmentCallback {
	public void onSegmentsReady(List<TimelineItem> segments);
}
