/*
 * Mutable pair of MCRange values.
 */
package com.obvotix.core.puppets.drawing;

import com.obvotix.core.recording.mcie2.tracktypes.MCRange;

public final class RangePair {
	public MCRange firstRange;
	public MCRange secondRange;

	public RangePair(final MCRange first, final MCRange second) {
		this.firstRange = first;
		this.secondRange = second;
	}

	/**
	 * Copies by building new MCRange objects from the source's ranges; a null source leaves both
	 * fields null.
	 */
	public RangePair(final RangePair rangePair) {
		if (rangePair != null) {
			this.firstRange = new MCRange(rangePair.firstRange);
			this.secondRange = new MCRange(rangePair.secondRange);
		}
	}
}
