/*
 * Converts text between TextTrack objects, whose sub tracks hold lists of text edits, and a
 * recorded text-delta track. convertTextTracks turns each TextTrack into one subtrack with a delta
 * frame per sub track, padding gaps with empty frames. extractTextTracks reverses this, making one
 * TextSubTrack per recorded frame. It first adds a frame-0 track when the initial frame holds text
 * but no subtrack starts at 0. createDeltaFrame collapses a sub track's edit list into one string.
 */
package com.obvotix.core.convert;

import android.text.Editable;
import android.text.SpannableStringBuilder;

import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.recording.mcie.ISubTrack;
import com.obvotix.core.recording.mcie.TextSubTrack;
import com.obvotix.core.recording.mcie.TextSubTrackData;
import com.obvotix.core.recording.mcie.TextTrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCIFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTextDeltaFrame;

import java.util.ArrayList;

public final class TextTrackConverter {

	/**
	 * Holds the sub track list of the TextTrack currently being converted. Each pass of
	 * convertTextTracks overwrites it, and it stays set after the call returns.
	 */
	ArrayList<ISubTrack> subTracks = null;

	public final void convertTextTracks(MCITrack track, ArrayList<TextTrack> textTracks) {

		if (track == null || textTracks == null || textTracks.size() == 0) {
			return;
		}

		// Requires the first text track to have at least one sub track. If that sub track starts
		// at frame 0, its text also becomes the track's initial frame, which is null when it
		// yields no text.
		TextSubTrack firstSubTrack = (TextSubTrack) textTracks.get(0).getSubTrackList().get(0);
		if (firstSubTrack.getStartFrame() == 0) {
			track.setInitialFrame(createDeltaFrame(firstSubTrack));
		}

		for (int i = 0; i < textTracks.size(); i++) {

			TextTrack textTrack = textTracks.get(i);
			subTracks = textTrack.getSubTrackList();

			// create a subtrack for each TextTrack
			MCSubtrack subTrack = createEmptySubtrack();

			for (int j = 0; j < subTracks.size(); j++) {
				TextSubTrack textSubTrack = (TextSubTrack) subTracks.get(j);
				MCIFrame frame = createDeltaFrame(textSubTrack);
				// A sub track with no usable edits still takes up a frame, as an empty delta at
				// location 0.
				if (frame == null) {
					frame = new MCTextDeltaFrame(new MCRange(0, 0), "");
				}

				// Pads the gaps between sub tracks with empty frames. With the track at 10 and sub
				// tracks at 10 and 13, the first gets 10 - 10 - 1 = -1 (no padding). The second
				// gets 13 - 10 - 1 = 2 empty frames before its own.
				long frameCount = 0;
				if (j == 0) {
					frameCount = textSubTrack.getStartFrame() - textTrack.getStartFrame() - 1;
				} else {
					frameCount = textSubTrack.getStartFrame() - subTracks.get(j - 1).getStartFrame() - 1;
				}

				// pad with empty frames
				for (int k = 0; k < frameCount; k++) {
				    // Padding frames are zero-length, empty-text deltas at the same location as
				    // the frame they precede.
				    subTrack.addFrame(new MCTextDeltaFrame(
				            new MCRange(((MCTextDeltaFrame) frame).mRange.mLocation, 0), ""));
				}

				subTrack.addFrame(frame);
			}
			if(subTrack.getFramesCount() > 0) {
				// The range starts at the first sub track and spans every frame added, padding
				// included. A text track without sub tracks adds no frames and is skipped.
				subTrack.setRange(new MCRange((int)subTracks.get(0).getStartFrame(),
						subTrack.getFramesCount()));
				track.addSubtrackAtEnd(subTrack);
			}
		}
	}

	public static void extractTextTracks(MCITrack mcieTrack, ArrayList<TextTrack> tracks) {
		if (mcieTrack == null || tracks == null) {
			return;
		}

		// if the first subtrack doesn't start at 0, add initial segment (which starts at 0)
		addInitialTextTrack(mcieTrack, tracks);

		for (int i = 0; i < mcieTrack.getSubtracksCount(); i++) {
		    final MCSubtrack mcSubtrack = mcieTrack.getSubtrack(i);
			final TextTrack textTrack = new TextTrack(0);
			// Each recorded frame becomes its own sub track at its absolute frame number, the
			// location plus the offset.
			for (int j = 0; j < mcSubtrack.mRange.mLength; j++) {
				final MCTextDeltaFrame frame = (MCTextDeltaFrame) mcSubtrack.getFrame(j);
				textTrack.addSubTrack(createTextSubTrack(frame, mcSubtrack.mRange.mLocation + j));
			}

			if (textTrack.getSubTrackList().size() > 0) {
				textTrack.setStartFrame(mcSubtrack.mRange.mLocation);
				textTrack.setNumberOfFrames(mcSubtrack.mRange.mLength);
				tracks.add(textTrack);
			}
		}
	}

	private static void addInitialTextTrack(MCITrack mcieTrack,
			ArrayList<TextTrack> tracks) {

		final MCTextDeltaFrame initialFrame = (MCTextDeltaFrame) mcieTrack.getInitialFrame();
		// Only non-empty initial text is kept, and only when no subtrack starts at frame 0.
		if (initialFrame != null && initialFrame.mText != null
				&& initialFrame.mText.length() > 0
				&& (mcieTrack.getSubtracksCount() <= 0
				|| mcieTrack.getSubtrack(0).mRange.mLocation > 0)) {

			final TextTrack textTrack = new TextTrack(0);
			// Inserted at index 0, ahead of anything already in tracks and of the tracks added
			// next.
			tracks.add(0, textTrack);
			textTrack.setNumberOfFrames(1);

			final TextSubTrack sub =
					createTextSubTrack(
							(MCTextDeltaFrame) mcieTrack.getInitialFrame(), 0);

			textTrack.addSubTrack(sub);
		}
	}

	private static TextSubTrack createTextSubTrack(final MCTextDeltaFrame frame,
			int startFrame) {


		final ArrayList<TextSubTrackData> dataList =
				new ArrayList<TextSubTrackData>();

		final TextSubTrack sub = new TextSubTrack(startFrame);
		final TextSubTrackData data = new TextSubTrackData();
		data.mLocation = frame.mRange.mLocation;
		data.mLength = frame.mRange.mLength;

		// A null text is replaced on the recorded frame itself, not only in the new sub track.
		if (frame.mText == null) {
			frame.mText = "";
		}

		data.mStringDelta = frame.mText;
		dataList.add(data);
		sub.addSubTrackData(dataList);

		return sub;
	}

	private static MCIFrame createDeltaFrame(TextSubTrack subTrack) {
		if (subTrack.getTextSubTrackDataList() == null ||
				subTrack.getSubTrackDataListSize() == 0) {
			return null;
		}

		final TextSubTrackData firstData = subTrack.getTextSubTrackDataList().get(0);
		final int firstLocation = firstData.mLocation;
		final Editable updatedText = new SpannableStringBuilder("");

		boolean hasValue = false;

		for (TextSubTrackData data : subTrack.getTextSubTrackDataList()) {

			// Entries with null text or a -1 location or length are skipped.
			if (data.mStringDelta == null
					|| data.mLocation == -1
					|| data.mLength == -1) {
				continue;
			}
			// Offsets are relative to the first entry's location, and lengths are clamped to the
			// text built so far. Entries (location 5, length 0, Hello) then (location 8, length 2,
			// p!) give Hello, then replace lo at offset 3 to give Help!. An edit whose start plus
			// length runs past the current text is dropped.
			int replaceLength = data.mLength;
			int replaceStart = data.mLocation - firstLocation;
			String delta = data.mStringDelta;

			if (replaceLength > updatedText.length()) {
				replaceLength = updatedText.length();
			}

			if (replaceStart + replaceLength <= updatedText.length()) {
				updatedText.replace(replaceStart, replaceStart + replaceLength, delta, 0, delta.length());
				hasValue = true;
			}
		}

		// The frame carries the first entry's range even if that entry was skipped.
		final MCRange range = new MCRange(firstData.mLocation, firstData.mLength);

		// Returns null when no edit applied, which convertTextTracks turns into an empty frame.
		return hasValue ? new MCTextDeltaFrame(range, updatedText.toString()) : null;
	}

	private static MCSubtrack createEmptySubtrack() {
		// The range stays 0, 0 until convertTextTracks sets it from the frames added.
		return new MCSubtrack(MCFrameType.MCFrameTypeTextDelta,
				MCSettingsType.MCSettingsStructTypeNone,
				new MCVersion(0, 1), new MCRange(0, 0));
	}
}
