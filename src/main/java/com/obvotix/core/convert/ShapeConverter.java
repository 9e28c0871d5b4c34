/*
 * Converts shape tracks between recorded frames and shape sub tracks. Per-frame transforms are
 * decomposed through an Android Matrix into position, scale and rotation. Width and height come
 * from a separate size track: applySizes and findSizeFrame locate the size frame covering an
 * absolute frame number, falling back to the last frame of the nearest earlier subtrack across
 * gaps and past the end. isSubTrackChanged, toGraphicSubTrackXML and xmlToFrame supply the
 * shape-specific comparison and conversions to the base converter.
 */
package com.obvotix.core.convert;

import android.graphics.Matrix;

import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.IGraphicPuppetSubTrack;
import com.obvotix.core.recording.mcie.ISubTrack;
import com.obvotix.core.recording.mcie.ShapeSubTrack;
import com.obvotix.core.recording.mcie.ShapeSubTrackXML;
import com.obvotix.core.recording.mcie2.tracktypes.MCIFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCSizeFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTransformFrame;
import com.obvotix.core.utility.MatrixUtils;

import java.util.ArrayList;

public final class ShapeConverter extends TrackConverter {

	private static void applySizes(MCITrack mciTrack,
			ArrayList<GraphicTrack> graphicTracks) {

		if (mciTrack == null || graphicTracks == null) {
			return;
		}

		if (graphicTracks.size() == 0) {
			return;
		}

		// Only the first graphic track is sized; later tracks in the list are not touched.
		GraphicTrack currentGTrack = graphicTracks.get(0);

		ArrayList<ISubTrack> subTracks = currentGTrack.getSubTrackList();

		if (subTracks == null || subTracks.size() == 0) {
			return;
		}

		for (int idx = 0; idx < subTracks.size(); idx++) {

			ISubTrack subTrack = subTracks.get(idx);

			MCSizeFrame foundFrame = null;

			// Each sub track stands for one frame, so the absolute frame is the track's start plus
			// the sub track index.
			int searchedFrame = (int) (idx + currentGTrack.getStartFrame());
			int subtracksCount = mciTrack.getSubtracksCount();

			MCSubtrack previous = null;
			MCSubtrack foundTrack = null;

			for (int k = 0; k < subtracksCount; k++) {
				foundTrack =  mciTrack.getSubtrack(k);

				// Take subtracks at 0 (length 5) and 10 (length 3). Frame 12 falls inside the
				// second and takes its frame at offset 2. Frame 7 lies in the gap and takes the
				// first subtrack's last frame. Frame 15 is past the final subtrack and takes its
				// last frame. A frame before the first subtrack finds nothing.
				if (searchedFrame >= foundTrack.mRange.mLocation) {
					if (searchedFrame < 
							(foundTrack.mRange.mLocation 
									+ foundTrack.mRange.mLength)) {

						foundFrame = (MCSizeFrame) foundTrack.getFrame(searchedFrame - foundTrack.mRange.mLocation);

						break;

					}

				} else if(previous != null) {

					if (searchedFrame < foundTrack.mRange.mLocation) {
						foundFrame = (MCSizeFrame) previous.getLastFrame();
						break;
					}
				}

				// On the last subtrack, a frame after its start that the range test missed lies
				// past its end.
				if( (k == (subtracksCount-1) )
						&& (searchedFrame > foundTrack.mRange.mLocation)) {

					foundFrame = (MCSizeFrame) foundTrack.getLastFrame();
					break;
				}

				previous = foundTrack;
			}

			// When no size frame matched, the sub track keeps its existing width and height.
			if (foundFrame != null) {
				((ShapeSubTrack) subTrack).mWidth =
						foundFrame.mSize.mWidth;


				((ShapeSubTrack) subTrack).mHeight =
						foundFrame.mSize.mHeight;
			}
		}
	}

	/**
	 * Does the same lookup as the inner search of applySizes, for a single absolute frame. It
	 * returns null when, for example, the frame precedes the first subtrack or the track has no
	 * subtracks.
	 */
	private static MCSizeFrame findSizeFrame(MCITrack mciTrack, int searchedFrame) {
		MCSizeFrame foundFrame = null;
		int subtracksCount = mciTrack.getSubtracksCount();
		MCSubtrack previous = null;

		for (int k = 0; k < subtracksCount; k++) {
			MCSubtrack current = mciTrack.getSubtrack(k);

			if (searchedFrame >= current.mRange.mLocation
					&& searchedFrame < current.mRange.mLocation + current.mRange.mLength) {
				foundFrame = (MCSizeFrame) current.getFrame(searchedFrame - current.mRange.mLocation);
				break;
			}

			if (previous != null && searchedFrame < current.mRange.mLocation) {
				foundFrame = (MCSizeFrame) previous.getLastFrame();
				break;
			}

			if (k == subtracksCount - 1 && searchedFrame > current.mRange.mLocation) {
				foundFrame = (MCSizeFrame) current.getLastFrame();
				break;
			}

			previous = current;
		}

		return foundFrame;
	}

	// walks the repetition counters from currentFrame until searchedFrame is reached
	private static ISubTrack findSubTrackAtFrame(ArrayList<ISubTrack> subTracks,
			int searchedFrame, int currentFrame) {

		if (subTracks == null || subTracks.size() == 0) {
			return null;
		}

		ISubTrack subTrack = subTracks.get(0);

		if (searchedFrame == currentFrame) {
			return subTrack;
		}

		// Each step adds the current sub track's repetition counter to get the next one's start
		// frame. It returns that next sub track once the start reaches searchedFrame. With
		// counters 3 and 2 starting at frame 10, frame 13 gives the second sub track and frame 15
		// the third. Running out of sub tracks returns null.
		int idx = 1;
		while (true) {
			currentFrame += ((ShapeSubTrackXML) subTrack).getRepetitionCounter();

			if (idx == subTracks.size()) {
				subTracks.get(idx);
			}

			int next = idx + 1;
			subTrack = subTracks.get(idx);

			if (currentFrame >= searchedFrame) {
				return subTrack;
			}

			if (next >= subTracks.size()) {
				return null;
			}

			idx = next;
		}
	}

	@Override
	protected final boolean isSubTrackChanged(ISubTrack previuosTrack,
			ISubTrack currentTrack) {

		// Casting null succeeds in Java, so the null checks below still decide the result. Fields
		// are compared exactly, and pivot and repetition counter are not compared.
		ShapeSubTrackXML trackXML = (ShapeSubTrackXML) previuosTrack;
		ShapeSubTrack shapeTrack = (ShapeSubTrack) currentTrack;

		boolean result = previuosTrack == null
				|| currentTrack == null
				|| trackXML.mPosX != shapeTrack.mPosX
				|| trackXML.mPosY != shapeTrack.mPosY
				|| trackXML.mRot != shapeTrack.mRotation
				|| trackXML.mScaleX != shapeTrack.mScaleX
				|| trackXML.mScaleY != shapeTrack.mScaleY
				|| trackXML.mZPos != shapeTrack.mZPosition
				|| trackXML.mWidth != shapeTrack.mWidth
				|| trackXML.mHeight != shapeTrack.mHeight;

		return result;
	}


	@Override
	protected final IGraphicPuppetSubTrack toGraphicSubTrackXML(ISubTrack subTrack) {
		ShapeSubTrack track = (ShapeSubTrack) subTrack;

		final ShapeSubTrackXML xml =
				new ShapeSubTrackXML(
						track.mPosX,
						track.mPosY,
						track.mScaleX,
						track.mScaleY,
						track.mRotation,
						track.mZPosition,
						track.mWidth,
						track.mHeight
						);
		return xml;
	}

	@Override
	protected final MCIFrame xmlToFrame(IGraphicPuppetSubTrack trackSubXML) {
		// Only width and height go into the frame; position, scale and rotation are not part of a
		// size frame.
		return trackSubXML == null ? null : new MCSizeFrame(
				((ShapeSubTrackXML) trackSubXML).mWidth,
				((ShapeSubTrackXML) trackSubXML).mHeight
				);
	}

	@Override
	public final IGraphicPuppetSubTrack frameToSubTrackXML(MCIFrame frame) {
		MCTransformFrame trFrame = (MCTransformFrame) frame;
		ShapeSubTrackXML subTrackXML = new ShapeSubTrackXML();
		final Matrix matrix = new Matrix();

		// Android's Matrix takes nine values in row-major order. The first row is therefore M11,
		// M21, Tx and the second M12, M22, Ty, with 0, 0, 1 closing the affine matrix. This puts
		// M21 in the skew-X slot.
		float[] matrixFloatArray = new float[9];

		matrixFloatArray[0] = trFrame.mTransform.mM11;
		matrixFloatArray[1] = trFrame.mTransform.mM21;
		matrixFloatArray[2] = trFrame.mTransform.mTx;

		matrixFloatArray[3] = trFrame.mTransform.mM12;
		matrixFloatArray[4] = trFrame.mTransform.mM22;
		matrixFloatArray[5] = trFrame.mTransform.mTy;

		matrixFloatArray[6] = 0;
		matrixFloatArray[7] = 0;
		matrixFloatArray[8] = 1;

		matrix.setValues(matrixFloatArray);

		// The pivot is fixed at the origin.
		subTrackXML.mPivX = 0;
		subTrackXML.mPivY = 0;

		subTrackXML.mPosX = MatrixUtils.getTranslateXValue(matrix);
		subTrackXML.mPosY = MatrixUtils.getTranslateYValue(matrix);
		subTrackXML.mScaleX = MatrixUtils.getEffectiveScaleX(matrix);
		subTrackXML.mScaleY = MatrixUtils.getEffectiveScaleY(matrix);
		subTrackXML.mRot = MatrixUtils.getRotation(matrix);

		// Each recorded frame maps to a sub track covering exactly one frame.
		subTrackXML.mRepetCounter = 1;

		// A transform frame carries no size, so width and height start at zero.
		subTrackXML.mWidth = 0;
		subTrackXML.mHeight = 0;

		return subTrackXML;
	}
}
