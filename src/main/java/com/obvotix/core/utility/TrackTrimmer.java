package com.obvotix.core.utility;

import com.obvotix.core.recording.mcie.Track;

import java.util.List;

/**
 * Cuts a list of recorded tracks (ordered by start frame) at a frame: the track that holds the
 * frame ends there and loses its later subtracks, and every later track is dropped.
 */
public final class TrackTrimmer {

	private TrackTrimmer() {
	}

	public static void trimTracks(List<? extends Track> tracks, long frame, TrimMode mode) {
		if (tracks == null)
			return;
		for (int i = 0; i < tracks.size(); i++) {
			Track track = tracks.get(i);
			long start = track.getStartFrame();
			if (frame >= start && frame < start + track.getNumberOfFrames()) {
				track.setNumberOfFrames(frame - start);
				if (mode == TrimMode.Time)
					track.removeSubtracksStartingFromTime(frame);
				else if (mode == TrimMode.Index)
					track.removeSubtracksStartingFromIndex(frame - start);
				// A track cut at its own start frame is empty and goes with the later ones.
				if (track.getNumberOfFrames() > 0)
					i++;
				tracks.subList(i, tracks.size()).clear();
				return;
			} else if (frame < start) {
				tracks.subList(i, tracks.size()).clear();
				return;
			}
		}
	}
}
