/*
 * Turns each subtrack of a recorded laser-pointer track into its own LaserPointerTrack, with one
 * sub track per recorded transform frame. buildGraphicTracks copies each subtrack's range through
 * setTrackRange. It bridges the gap between consecutive subtracks by setting a repetition counter
 * on the last sub track of the preceding graphic track.
 */
package com.obvotix.core.convert;

import com.obvotix.core.recording.mcie.GraphicSubTrackXML;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.IGraphicPuppetSubTrack;
import com.obvotix.core.recording.mcie.LaserPointerTrack;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTransformFrame;
import com.obvotix.core.tools.laser.LaserPointerType;

import java.util.ArrayList;

public final class LaserPointerConverter extends TrackConverter {
	@Override
	public final void buildGraphicTracks(MCITrack mcieTrack,
			ArrayList<GraphicTrack> graphicTracks, MCTime frameDuration) {

		if (mcieTrack == null || graphicTracks == null) {
			return;
		}

		if (mcieTrack.getSubtracksCount() == 0) {
			return;
		}

		MCSubtrack laserPointerTrack = null;
		MCSubtrack previousSubtrack = null;

		for (int k = 0; k < mcieTrack.getSubtracksCount(); k++) {

			// Keeps the subtrack from the last pass so the gap to the current one can be measured;
			// it stays null on the first pass.
			previousSubtrack = laserPointerTrack;

			laserPointerTrack = mcieTrack.getSubtrack(k);
			LaserPointerTrack graphicTrack = new LaserPointerTrack(
					0,
					LaserPointerType.eLaserPointerType_None);
			graphicTracks.add(graphicTrack);

			setTrackRange(laserPointerTrack, graphicTrack, frameDuration);
			// The previous subtrack's graphic track is second from the end, since the current one
			// was appended just above.
			IGraphicPuppetSubTrack lastSubTrack = previousSubtrack == null ? null : (GraphicSubTrackXML)
					((LaserPointerTrack) graphicTracks.get(graphicTracks.size() - 2)).getTheLastSubTrack();

			if (lastSubTrack != null && previousSubtrack != null) {
				// The count covers the gap plus the held frame itself. A previous subtrack at
				// location 10 with length 5 ends at frame 14. A current start of 20 gives 20 - 10
				// - 5 + 1 = 6, so that last sample holds frames 14 through 19.
				int diff = 	laserPointerTrack.mRange.mLocation;
				diff -= previousSubtrack.mRange.mLocation;
				diff -= previousSubtrack.mRange.mLength;
				diff++;
				lastSubTrack.setRepeitionCounter(diff);
			}

			// Adds one sub track per recorded frame, so the sub track count equals the subtrack's
			// range length.
			for (int idx = 0; idx < laserPointerTrack.mRange.mLength; idx++) {
				MCTransformFrame frame = (MCTransformFrame)
						laserPointerTrack.getFrame(idx);

				IGraphicPuppetSubTrack subTrack = frameToSubTrackXML(frame);

				graphicTrack.addSubTrack(subTrack);
			}
		}
	}

	@Override
	protected final void setTrackRange(MCSubtrack subtrack,
			GraphicTrack graphicTrack, MCTime frameDuration) {

		// With a null subtrack or frame duration the graphic track is left as constructed, so
		// buildGraphicTracks keeps its start frame of 0.
		if (subtrack != null && frameDuration != null) {
			graphicTrack.setStartFrame(subtrack.mRange.mLocation);
			graphicTrack.setNumberOfFrames(subtrack.mRange.mLength);
		}
	}

	@Override
	protected final GraphicTrack cloneTrackHeader(GraphicTrack graphicTrack) {
		return new LaserPointerTrack(
				graphicTrack.getStartFrame(),
				((LaserPointerTrack) graphicTrack).getLaserPointerType()
				);
	}
}
