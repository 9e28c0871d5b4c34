package com.obvotix.core.utility;

import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.StrokePath;
import com.obvotix.core.recording.mcie2.trackmanagers.MCTrackManager.FrameBeforeOrAfter;
import com.obvotix.core.recording.mcie2.tracktypes.MCDrawingFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameLocation;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrameLayer;
import com.obvotix.core.recording.mcie2.tracktypes.MCIFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTextDeltaFrame;
import com.obvotix.core.utility.config.FeatureFlags;

import java.util.ArrayList;

/**
 * Helpers over the recorded tracks (MCITrack): finding the frame at a time, cutting a track,
 * comparing frames and rebuilding the text of a text-delta track.
 */
public final class TrackUtils {

	private TrackUtils() {
	}

	/** The version written into new tracks. */
	public static MCVersion getVersion() {
		return new MCVersion(0, 1);
	}

	public static MCFrameLocation getFrameLocation(MCITrack track, long time, FrameBeforeOrAfter beforeOrAfter) {
		return DrawingPuppet.locateFrame(track, time, beforeOrAfter);
	}

	/**
	 * Keeps what the track holds before time: later subtracks are dropped and the subtrack that
	 * holds time is shortened.
	 */
	public static void trimSubtracksAfter(MCITrack track, long time) {
		for (int i = track.getSubtracksCount() - 1; i >= 0; i--) {
			MCSubtrack subtrack = track.getSubtrack(i);
			if (subtrack.mRange.mLocation >= time) {
				track.removeSubtrack(i);
			} else if (subtrack.mRange.mLocation + subtrack.mRange.mLength > time) {
				subtrack.removeFramesStartingFromIndex(time - subtrack.mRange.mLocation);
				subtrack.mRange.mLength = (int) (time - subtrack.mRange.mLocation);
			}
		}
		track.updateSubtrackCount();
	}

	public static void trimTrackAfter(MCITrack track, long time) {
		trimSubtracksAfter(track, time);
	}

	/**
	 * Brings the track's subtrack count up to date; with the debug flag set, subtracks out of
	 * order or overlapping stop the app.
	 */
	public static void checkHierarchyTrack(MCITrack track) {
		if (track == null)
			return;
		track.updateSubtrackCount();
		for (int i = 1; FeatureFlags.analyticsEnabled && i < track.getSubtracksCount(); i++) {
			MCRange previous = track.getSubtrack(i - 1).mRange;
			if (previous.mLocation + previous.mLength > track.getSubtrack(i).mRange.mLocation)
				throw new IllegalStateException("Hierarchy subtracks overlap at index " + i);
		}
	}

	public static boolean haveSameVisibleRanges(MCDrawingFrame first, MCDrawingFrame second) {
		return sameRange(first.mVisibleLinesRange, second.mVisibleLinesRange)
				&& sameRange(first.mVisiblePointsRange, second.mVisiblePointsRange);
	}

	private static boolean sameRange(MCRange first, MCRange second) {
		return first.mLocation == second.mLocation && first.mLength == second.mLength;
	}

	/** True when both frames hold the same layers with the same puppets in the same order. */
	public static boolean areLayersEqual(MCHierarchyFrame first, MCHierarchyFrame second) {
		if (first.mLayers.size() != second.mLayers.size())
			return false;
		for (int i = 0; i < first.mLayers.size(); i++) {
			MCHierarchyFrameLayer a = first.mLayers.get(i);
			MCHierarchyFrameLayer b = second.mLayers.get(i);
			if (!a.mLayerUniqueID.equals(b.mLayerUniqueID) || !a.mPuppets.equals(b.mPuppets))
				return false;
		}
		return true;
	}

	public static ArrayList<StrokePath> copyPuppets(ArrayList<StrokePath> paths) {
		if (paths == null)
			return null;
		ArrayList<StrokePath> copy = new ArrayList<StrokePath>(paths.size());
		for (StrokePath path : paths)
			copy.add(new StrokePath(path));
		return copy;
	}

	/**
	 * The text of a text-delta track at a frame: the initial frame's delta, then every recorded
	 * delta up to and including the frame, each replacing its range of the text.
	 */
	public static String getTextAtFrame(MCITrack track, int frame) {
		String text = applyDelta("", track.getInitialFrame());
		for (int i = 0; i < track.getSubtracksCount(); i++) {
			MCSubtrack subtrack = track.getSubtrack(i);
			for (int f = 0; f < subtrack.getFramesCount() && subtrack.mRange.mLocation + f <= frame; f++)
				text = applyDelta(text, subtrack.getFrame(f));
		}
		return text;
	}

	public static String getTextAtIndex(MCITrack track, int frame) {
		return getTextAtFrame(track, frame);
	}

	private static String applyDelta(String text, MCIFrame frame) {
		if (!(frame instanceof MCTextDeltaFrame) || ((MCTextDeltaFrame) frame).mRange == null)
			return text;
		MCTextDeltaFrame delta = (MCTextDeltaFrame) frame;
		int start = Math.min(delta.mRange.mLocation, text.length());
		int end = Math.min(start + delta.mRange.mLength, text.length());
		return text.substring(0, start) + (delta.mText == null ? "" : delta.mText) + text.substring(end);
	}
}
