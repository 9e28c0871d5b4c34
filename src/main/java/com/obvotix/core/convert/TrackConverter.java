package com.obvotix.core.convert;

import android.graphics.Matrix;

import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.recording.mcie.GraphicSubTrack;
import com.obvotix.core.recording.mcie.GraphicSubTrackXML;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.IGraphicPuppetSubTrack;
import com.obvotix.core.recording.mcie.ISubTrack;
import com.obvotix.core.recording.mcie.Track;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCIFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTransformFrame;
import com.obvotix.core.utility.MatrixUtils;

import java.util.ArrayList;

/**
 * Converts between an MCITrack, whose subtracks each hold a range of transform frames, and
 * GraphicTracks, which hold one subtrack per frame plus a repetition counter.
 */
public class TrackConverter {

	/**
	 * This will build a graphic puppet track from the existing MCITrack.
	 * An MCITrack is broken down into several "Subtracks" each with a set
	 * Range value, each subtrack will have one or more Transform frames.
	 * 
	 * Each frame becomes a subtrack with a repetition counter of 1. The last
	 * frame of a subtrack gets a repetition counter that covers the gap up to
	 * the next subtrack, and the very last frame covers the rest of the time.
	 */
	public void buildGraphicTracks(MCITrack track,ArrayList<GraphicTrack> aTrackList, MCTime aTime)
	{
		// Null input or zero subtracks leave the list unchanged; otherwise exactly one
		// GraphicTrack is appended.
		if (track == null || aTrackList == null)
			return;
		
		int subTrackCount = track.getSubtracksCount();
		if (subTrackCount == 0)
			return;
		
		GraphicTrack gTrack;
		MCSubtrack subtrack = null;
		
		gTrack = new GraphicTrack(0);
		aTrackList.add(gTrack);
		//Get the first subtrack for setting the starting frame value
		MCSubtrack sub = track.getSubtrack(0);
		setTrackRange(sub,gTrack, aTime);
		
		GraphicSubTrackXML xml = null;
		IGraphicPuppetSubTrack prevXML = null;
		
		MCSubtrack prevsub = null;
		prevsub = null;
		for (int intSubTrack = 0; intSubTrack < subTrackCount; intSubTrack++)
		{
			subtrack = track.getSubtrack(intSubTrack);
			prevXML = (GraphicSubTrackXML)gTrack.getTheLastSubTrack();
			if (prevXML !=null && prevsub != null)
			{
				// The previous subtrack's last frame also covers the gap. Example: a range at 10
				// with length 5 ends with the frame at 14; if the next range starts at 20, the
				// counter is 20-15+1 = 6, covering 14 to 19.
				prevXML.setRepeitionCounter(subtrack.mRange.mLocation - (prevsub.mRange.mLocation+prevsub.mRange.mLength)+1);
			}
			//Loop thru the subtrack and setup the pertinate values
			for (int intFrame = 0; intFrame < subtrack.mRange.mLength; intFrame++)
			{
				// Every frame must be an MCTransformFrame; any other frame type throws
				// ClassCastException.
				IGraphicPuppetSubTrack frameXML = this.frameToSubTrackXML(((MCTransformFrame)subtrack.getFrame(intFrame)));
				gTrack.addSubTrack(frameXML);						
			}
			prevsub = subtrack;
		}
		xml = (GraphicSubTrackXML)gTrack.getTheLastSubTrack();
		if (xml != null)
		{
			// Example: duration 100 and a last range at 90 with length 5 give the last frame (at
			// 94) a counter of 100-90-5+1 = 6, covering 94 to 99.
			xml.mRepetCounter = (int) (aTime.mTimeRange.mDuration-subtrack.mRange.mLocation - subtrack.mRange.mLength+1);
		}
	}
	
	/**
	 * The reverse of buildGraphicTracks. Runs of frames with counter 1 become one subtrack, and
	 * each frame with a larger counter, or the last frame, becomes its own one-frame subtrack.
	 * Example: counters 1,1,3,1 starting at 10 give ranges (10,2), (12,1) and (15,1).
	 */
	public final void buildSubtracks(MCITrack aTrack,ArrayList<GraphicTrack> aTrackList )
	{
		int index;
		int frameIndex;
		Track gTrack;
		MCSubtrack subtrack;
		GraphicSubTrackXML xml;
		ISubTrack aSubTrack;
		long start_frame = 0;
		long cur_frame = 0;
		boolean subTrackInProcess = false;
		for (index = 0; index < aTrackList.size(); index++)
		{
			//Cycle thru the graphic puppet tracks,
			gTrack = aTrackList.get(index);
			ArrayList<ISubTrack> subTrackList = gTrack.getSubTrackList();
			//Create a subtrack for the mcitrack
			subtrack = createSubtrack();
			subTrackInProcess = false;
			//if there aren't any frames move on 
			if (subTrackList == null || subTrackList.size() == 0)
			{
				continue;
			}		
			xml = (GraphicSubTrackXML)subTrackList.get(0);
			start_frame = gTrack.getStartFrame();
			cur_frame = start_frame;
			//Set the initial frame
			if (index ==0)
				aTrack.setInitialFrame(this.xmlToFrame(xml));
			cur_frame = start_frame;
			subTrackInProcess = false;
			for(frameIndex = 0; frameIndex < subTrackList.size(); frameIndex++)
			{
				// The frame at position 0 was already read before this loop.
				if (frameIndex != 0)
					xml = (GraphicSubTrackXML)subTrackList.get(frameIndex);
				//Does frame have a repition counter > 1, or is it the last frame?
				if (xml.getRepetitionCounter() > 1 || frameIndex == (subTrackList.size()-1))
				{
					//If a sub track is in process, close it up
					if (subTrackInProcess) 
					{
						// Frames in a run all have counter 1, so the frame count of the run is its
						// length.
						subtrack.setRange(new MCRange((int)start_frame ,(int)(cur_frame-start_frame) ));
						aTrack.addSubtrackAtEnd(subtrack);
					}
					subtrack = createSubtrack();

					//keep counter range
					subtrack.setRange(new MCRange((int)cur_frame,1 ));
					subtrack.addFrame(this.xmlToFrame(xml));
					aTrack.addSubtrackAtEnd(subtrack);

					subTrackInProcess = false;
					//Create the next track
					subtrack = createSubtrack();
					// The next run starts after all the repeated frames of this one.
					start_frame = xml.getRepetitionCounter() + cur_frame;
					cur_frame = start_frame;
				}
				else
				{
					cur_frame += xml.getRepetitionCounter();
					subTrackInProcess = true;
					subtrack.addFrame(this.xmlToFrame(xml));
				}
			}//for frameIndex
		}
	}
	
	/**
	 * Creates an MCSubtrack and sets default values.
	 * 
	 * @return A new MCSubtrack instance with an empty range at location 0; never null.
	 */
    private static MCSubtrack createSubtrack() {
        MCFrameType frameType = MCFrameType.MCFrameTypeTransform;
        MCSettingsType settingsType  = MCSettingsType.MCSettingsStructTypeNone;
	    MCVersion version = new MCVersion(0, 1);
	    MCRange    range = new MCRange(0, 0);
    	return new MCSubtrack(frameType, settingsType, version, range);
    }
    
	public final void copyTracks(
			final ArrayList<GraphicTrack> sourceTrackList, 
			final ArrayList<GraphicTrack> destTrackList) {
		// With a null list nothing is cleared; with an empty source the destination ends up empty.
		if (sourceTrackList == null || destTrackList == null) {
			return;
		}
		
		// get rid of the tracks that are already there
		destTrackList.clear();
		
		for (int index = 0; index < sourceTrackList.size(); index++) {            
			final GraphicTrack sourceTrack = sourceTrackList.get(index);
			final GraphicTrack destTrack = cloneTrackHeader(sourceTrack);
			destTrack.setNumberOfFrames(sourceTrack.getNumberOfFrames());
			destTrackList.add(destTrack);
			
			final ArrayList<ISubTrack> sourceSubTrackList = sourceTrack.getSubTrackList();
			final GraphicTrack newTrack = destTrackList.get(destTrackList.size() - 1);

			for (int subTrackIndex = 0; subTrackIndex < sourceSubTrackList.size(); 
					subTrackIndex++) {
				final ISubTrack sourceSubTrack = sourceSubTrackList.get(subTrackIndex);
				// Equal neighbouring subtracks collapse into one: A, A, B become two entries, and
				// the first has its counter incremented once.
				final ISubTrack destSubTrack = newTrack.getTheLastSubTrack();
				
				// if last subtrack in new track is null or it has changed then
				// add as new subtrack
				if (destSubTrack == null || 
						isSubTrackChanged(destSubTrack, sourceSubTrack)) {
					newTrack.addSubTrack(toGraphicSubTrackXML(sourceSubTrack));
				}
				else {
					// otherwise increment the repetition counter
					destSubTrack.incrementRepetitionCounter();
				}
			} // for each subtrack
		} // for each track
	} // copyTracks
	
	/**
	 * Creates an empty GraphicTrack with the start frame of the given GraphicTrack.
	 * @param track The track serving as the template.
	 * @return A GraphicTrack instance set up with the starting frame of the
	 * 	given GraphicTrack and no subtracks.
	 */
	protected GraphicTrack cloneTrackHeader(final GraphicTrack track) {
		GraphicTrack newTrack = new GraphicTrack(track.getStartFrame());
		
		return (newTrack);
	}
	
	/**
	 * Determines if the two given subtracks are the same or have changed.
	 * @param oldSubTrack The first subtrack.
	 * @param newSubTrack The second subtrack.
	 * @return True if the two subtracks are different; false if they are the same.
	 */
	protected boolean isSubTrackChanged(
			final ISubTrack oldSubTrack, final ISubTrack newSubTrack) {
		// The old subtrack must be a GraphicSubTrackXML and the new one a GraphicSubTrack. A null
		// cast does not throw, so the null test below still works. Pivot and repetition counter
		// are not compared.
		final GraphicSubTrackXML oldXML = (GraphicSubTrackXML)oldSubTrack;
		final GraphicSubTrack newXML = (GraphicSubTrack)newSubTrack;
		
		// Subtrack has changed if any value has changed it's value
		if ((oldSubTrack == null || newSubTrack == null) || 
				(oldXML.mPosX != newXML.mPosX) || 
				(oldXML.mPosY != newXML.mPosY) ||
				(oldXML.mRot  != newXML.mRotation) ||
				(oldXML.mScaleX != newXML.mScaleX) || 
				(oldXML.mScaleY != newXML.mScaleY) ||
				(oldXML.mZPos   != newXML.mZPosition)) {
			return(true);
		}
		
		return(false);
	}
	
	/**
	 * Creates a GraphicSubTrackXML containing the values of the given subtrack.
	 * @param subTrack The GraphicSubTrack whose values are copied.
	 * @return The new subtrack containing the values from the given subtrack.
	 */
	protected IGraphicPuppetSubTrack toGraphicSubTrackXML(final ISubTrack subTrack) {
		GraphicSubTrackXML newFrame;
		GraphicSubTrack trackXML;
		
		trackXML = (GraphicSubTrack)subTrack;
		newFrame = new GraphicSubTrackXML(
				trackXML.mPosX, trackXML.mPosY, 
				trackXML.mScaleX, trackXML.mScaleY, 
				trackXML.mRotation, trackXML.mZPosition);
		return(newFrame);
	}
	
	/** Set the start frame and number of frames for a track
	 * 
	 * Since the frame number is not part of the track, we must set it up base on the Start/End time range
	 *
	 * @param sub MCSubtrack subtrack value information
	 * @param gTrack GraphicTrack to update
	 * @param aTime MCTime Track
	 */
	protected void setTrackRange(MCSubtrack sub,GraphicTrack gTrack, MCTime aTime)
	{
		if (sub == null || aTime == null) return;
		gTrack.setStartFrame(sub.mRange.mLocation);
		// Example: duration 100 and a first subtrack at 10 give 90 frames.
		gTrack.setNumberOfFrames(aTime.mTimeRange.mDuration-sub.mRange.mLocation);
	}
	
	/**
	 * Create a GraphicSubTrackXML object based and initialized based on the MCIFrame
	 * @param frame MCIFrame source object information
	 * @return IGraphicPuppetSubTrack if successful otherwise null
	 */
	public IGraphicPuppetSubTrack frameToSubTrackXML(MCIFrame frame )
	{
		GraphicSubTrackXML xml = null;
		if (frame == null)
			return null;

		
		MCTransformFrame tframe = (MCTransformFrame) frame;

		xml = new GraphicSubTrackXML();
		//Get the matrix from the current frame
		Matrix m = new Matrix();
		// Android's Matrix takes its values in row-major order, so mM21 goes into the x-skew slot
		// and mM12 into the y-skew slot.
		m.setValues(new float[]{tframe.mTransform.mM11, tframe.mTransform.mM21, tframe.mTransform.mTx,
				tframe.mTransform.mM12, tframe.mTransform.mM22, tframe.mTransform.mTy,
				0,0,1});

		//Setup GraphicSubTrackXML pivot point
		xml.mPivX = 0.0f;
		xml.mPivY = 0.0f;

		xml.mPosX = MatrixUtils.getTranslateXValue(m);
		xml.mPosY = MatrixUtils.getTranslateYValue(m);

		//Read the scale x,y values.
		xml.mScaleX = MatrixUtils.getEffectiveScaleX(m);
		xml.mScaleY = MatrixUtils.getEffectiveScaleY(m);
		xml.mRot = MatrixUtils.getRotation(m);
		// Every frame starts with a count of 1; buildGraphicTracks widens the counters of the
		// frames before gaps and of the last frame.
		xml.mRepetCounter = 1;

		return xml;
	}
	
	/**
	 * Creates a transform frame from the position, scale and rotation
	 * values of the given subtrack.
	 * 
	 * @param frame The GraphicSubTrackXML providing the values.
	 * @return The new transform frame.
	 */
	protected MCIFrame xmlToFrame(IGraphicPuppetSubTrack frame) {
		Matrix m = MatrixUtils.buildMatrix(((GraphicSubTrackXML) frame).mPosX,
				((GraphicSubTrackXML) frame).mPosY, ((GraphicSubTrackXML) frame).mScaleX,
				((GraphicSubTrackXML) frame).mScaleY, ((GraphicSubTrackXML) frame).mRot);

		// use matrix to get values
		float scaleX = MatrixUtils.getScaleX(m);
		// The y skew goes into the second argument and the x skew into the third, the reverse of
		// the slots read in frameToSubTrackXML, so a round trip keeps the same transform.
		float skewY = MatrixUtils.getSkewY(m);
		float skewX = MatrixUtils.getSkewX(m);
		float scaleY = MatrixUtils.getScaleY(m);
		float posX = MatrixUtils.getTranslateX(m);
		float posY = MatrixUtils.getTranslateY(m);
		
		MCAffineTransform transform = new MCAffineTransform(scaleX, skewY,
				skewX, scaleY, posX, posY);
		
		return new MCTransformFrame(transform);
	}

}
