package com.obvotix.core.utility;

/**
 * How TrackTrimmer finds the first subtrack to drop in the track that holds the cut: by the
 * subtracks' start times, or by their index (one subtrack a frame).
 */
public enum TrimMode {
	None,
	Time,
	Index
}
