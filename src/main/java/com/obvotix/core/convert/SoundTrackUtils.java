/*
 * Builds and reads multimedia sound subtracks. addSoundSubtrack first resets the track's initial
 * frame to a paused state. It then writes one subtrack spanning a SoundTrack's frames, with
 * recording frames spaced evenly in time and a closing pause frame. extractSoundTracks goes the
 * other way, keeping only each subtrack's start and length.
 */
package com.obvotix.core.convert;

import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.recording.AnimationDeviceManager;
import com.obvotix.core.recording.mcie.SoundTrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;

import java.util.ArrayList;

public final class SoundTrackUtils {

	public static void addSoundSubtrack(MCITrack track, SoundTrack soundTrack) {
		int startFrame = (int) soundTrack.getStartFrame();
		int nrOfFrames = (int) soundTrack.getNumberOfFrames();

		// Gives the clip length in seconds: 50 frames at 40 ms each gives 2.0 s.
		float duration = (nrOfFrames * AnimationDeviceManager.getFrameDurationMs())/1000.0f;

		track.setInitialFrame(new MCMultimediaFrame(0, MCMultimediaState.MCMultimediaStatePause));
		MCSubtrack subtrack = createSubtrack(startFrame, nrOfFrames);
		track.addSubtrackAtEnd(subtrack);

		// All but the last frame record, each at i / nrOfFrames of the duration. For the 50-frame
		// example that is 0, 0.04 ... 1.92 s, and the closing pause frame sits at 2.0 s.
		for (int i = 0; i < nrOfFrames - 1; i++) {
			subtrack.addFrame(new MCMultimediaFrame((float) i / nrOfFrames * duration, MCMultimediaState.MCMultimediaStateRecording));
		}

		subtrack.addFrame(new MCMultimediaFrame(duration, MCMultimediaState.MCMultimediaStatePause));

		// The length is taken from the frames actually added. It matches nrOfFrames for one frame
		// or more, but is 1 when nrOfFrames is 0 or less.
		subtrack.mRange.mLength = subtrack.getFramesCount();
	}

	public static void extractSoundTracks(MCITrack mcieTrack,
			ArrayList<SoundTrack> tracks) {
		if (mcieTrack == null || mcieTrack.getSubtracksCount() == 0 || tracks == null) {
			return;
		}

		for (int i = 0; i < mcieTrack.getSubtracksCount(); i++) {
			final MCSubtrack mcSubtrack = mcieTrack.getSubtrack(i);

			// Frame contents are not read; only the range becomes the sound track's start and
			// frame count.
			final SoundTrack soundTrack = new SoundTrack(mcSubtrack.mRange.mLocation);
			soundTrack.setNumberOfFrames(mcSubtrack.mRange.mLength);

			tracks.add(soundTrack);
		}
	}

	private static MCSubtrack createSubtrack(final long startFrame, final long nrOfFrames) {
		return new MCSubtrack(MCFrameType.MCFrameStructTypeMultimedia,
				MCSettingsType.MCSettingsStructTypeNone,
				new MCVersion(0, 1), new MCRange((int) startFrame, (int) nrOfFrames));
	}
}
