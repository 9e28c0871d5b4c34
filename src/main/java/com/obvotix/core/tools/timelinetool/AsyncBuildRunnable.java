/*
 * Runs a puppet timeline build away from the calling thread. It then hands the builder's resulting
 * segments to an optional callback.
 */
package com.obvotix.core.tools.timelinetool;

import java.util.ArrayList;
import java.util.List;

final class AsyncBuildRunnable implements Runnable {
	private List puppets;
	private ArrayList segments;
	private SegmentCallback callback;
	private PuppetTimelineBuilder owner;

	AsyncBuildRunnable(PuppetTimelineBuilder owner, List puppets, ArrayList segments, SegmentCallback callback) {
		this.owner = owner;
		this.puppets = puppets;
		this.segments = segments;
		this.callback = callback;
	}

	public final void run() {
		owner.buildTimeline(puppets, segments);
		if(callback != null) {
			// Passes the builder's own segments field, which buildTimeline fills, rather than the
			// segments list given to the constructor.
			callback.onSegmentsReady(owner.segments);
		}
	}
}
