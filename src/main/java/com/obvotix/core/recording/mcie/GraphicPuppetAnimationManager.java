/*
 * Records a puppet's transform on each frame and replays it by building a matrix and applying it
 * to the puppet. Recording keeps two parallel track lists: a raw list with one subtrack per
 * recorded frame, and an XML-serializable list that merges identical consecutive states into one
 * subtrack with a repetition counter. Calls run startRecording, then record on each frame, then
 * stopRecording, which sets the frame count of the last track in both lists. Playback runs
 * startPlaying, then play on each frame, walking mTrackList through mCurrentTrackIndex, while
 * displayCurrentFrame seeks straight to any frame. Device adjustments, visibility and Z-position
 * handling are delegated to a policy obtained from HandlerFactory on each use, and TrackConverter
 * converts between the XML list and a common-format MC transform track that can be written to a
 * file.
 */
package com.obvotix.core.recording.mcie;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.obvotix.core.CoreServices;
import com.obvotix.core.convert.TrackConverter;
import com.obvotix.core.mcie2.actions.GraphicPuppetAnimationPolicy;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.project.loader.TransformState;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ContextRestorer;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCTrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTransformFrame;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.TrackTrimmer;
import com.obvotix.core.utility.TrackUtils;
import com.obvotix.core.utility.TrimMode;
import com.obvotix.core.utility.ViewTransforms;

import java.io.File;
import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Class for collecting and managing the movements data of a puppet on the slide. The class is based on tracks collected in graphic format (array of transformations like: translation, scale, rotation, Z position). Tracks can be serialized in XML and MCTrack. Differences in the recording/playing behaviors are delegated to a backwards compatibility policy.
 */
public class GraphicPuppetAnimationManager implements ContextRestorer
{

    /**
     * Raw playback tracks, one subtrack per frame. This field has no Simple XML annotation, so it
     * is not serialized; restoreTracksFromXML rebuilds it by expanding the XML list.
     */
    protected ArrayList <GraphicTrack> mTrackList = null;
    
    /**
     * Serialized under element "EL". Subtracks here are read back as GraphicSubTrackXML with
     * repetition counters. Only the listener constructor creates this list; the no-argument
     * constructor leaves it null.
     */
    @ElementList (name="EL")
    protected ArrayList <GraphicTrack> mTrackListXML = null;
    @Element (name="mRecordingInProgress")
    protected boolean mRecordingInProgress = false;
    
    
    /**
     * Track that play is stepping through; null means play must fetch the next one through
     * getNextTrack.
     */
    protected GraphicTrack mCurrentTrack = null;
    private GraphicSubTrack mCurrentSubTrack = null;
    /**
     * Index of the next track getNextTrack returns. It is reset to 0 only by
     * resetGraphicPuppetTrackVariables, which displayCurrentFrame calls.
     */
    protected int mCurrentTrackIndex = 0;
    private boolean mPlayingInProgress = false;
    
    protected Puppet mItsGraphicPuppet = null;
    
    /**
     * Supplies the puppet's Z position and its creation and removing frame numbers; recording and
     * playback both dereference it.
     */
    IOnGraphicPuppetAnimMan2GraphicPuppetListener mGpListener = null;
    
    /**
     * Last subtrack fetched by play, exposed through getPreviousSubtrack; cleared whenever a new
     * track is taken.
     */
    private GraphicSubTrack mLastSubTrack = null;
    
    /**
     * Set when the puppet was hidden or accepted a new matrix; callers read it with
     * isDisplayUpdated and reset it with setDiplayUpdated.
     */
    protected boolean mDisplayUpdated = false;
    
    /**
     * Common-format transform track that convertToCommonFormatTrack fills from the XML list and
     * convertToXMLTrack reads back.
     */
    protected MCITrack mTransformTrack = null;
    /**
     * Initial frame of the MC track as a subtrack; it is handed to the policy when a frame falls
     * outside every track range.
     */
    protected GraphicSubTrack mXMLSubtrackFromMCInitialFrame = null;
    
    public GraphicPuppetAnimationManager()
    {
        mTrackList = new ArrayList<GraphicTrack>();
        createTransformTrackAndSetInitialFrame();
    }
    
    public GraphicPuppetAnimationManager( IOnGraphicPuppetAnimMan2GraphicPuppetListener aGpListener )
    {
        mTrackList = new ArrayList<GraphicTrack>();
        
        mTrackListXML = new ArrayList <GraphicTrack> ();
        mGpListener = aGpListener;
        createTransformTrackAndSetInitialFrame();
    }
    
    /**
     * Builds an empty transform track with no settings and the current track version. It also
     * guarantees the track has an initial frame, so convertToXMLTrack can convert it without a
     * null check.
     */
    private void createTransformTrackAndSetInitialFrame()
    {
        mTransformTrack = new MCTrack( 
                MCFrameType.MCFrameTypeTransform,
                MCSettingsType.MCSettingsStructTypeNone,
                TrackUtils.getVersion(),
                0);
        
        if (mTransformTrack.getInitialFrame() == null)
        {
            mTransformTrack.setInitialFrame(new MCTransformFrame());
        }
        
    }


    
    public void setPuppetAnimMan2GraphicPuppet(IOnGraphicPuppetAnimMan2GraphicPuppetListener aGpListener)
    {
        mGpListener = aGpListener;
    }
    
    /**
     * Asks the factory for the handler registered for this manager type on every call. The cast
     * requires the factory to return a GraphicPuppetAnimationPolicy for that type.
     */
    private GraphicPuppetAnimationPolicy getBackwardsCompatybility()
    {
        return (GraphicPuppetAnimationPolicy)HandlerFactory.
                createHandler(HandlerType.GraphicPuppetAnimationManager);
    }
    
   
    public void setItsGraphicPuppet(Puppet anItsGraphicPuppet)
    {
        this.mItsGraphicPuppet = anItsGraphicPuppet;
    }


    /**
     * Starts the recording logic. Creates and adds empty tracks in the track lists.
     * 
     * @param frameNr
     *            - number of the frame in which the recording starts
     */
    public void startRecording(long frameNr)
    {
        // A new take starts only when none is running and the puppet's visibility is 0, the value
        // displayCurrentFrame sets when it shows the puppet.
        if (!mRecordingInProgress && mItsGraphicPuppet.getVisibility() == 0)
        {
            mRecordingInProgress = true;
            
            // Two separate track objects with the same start frame are added together, so the last
            // track of each list belongs to the same take; finishTrackRecording and
            // removeLastTrack work on those last entries.
            GraphicTrack track = new GraphicTrack(frameNr);
            GraphicTrack xmlTrack = new GraphicTrack(frameNr);
            
            if (mTrackList != null && mTrackListXML != null)
            {    
                mTrackList.add(track);
                mTrackListXML.add(xmlTrack);
            } 
        }
    }

    /**
     * Asks the graphic puppet for its current transformation and records it in both the graphic and the xml track lists.
     * 
     * @param frameNr
     *            - number of the recorded frame
     */
    public void record(long frameNr)
    {
    	// Frames where recording is off or the puppet is not visible add nothing to either list,
    	// so a take can hold fewer subtracks than the frames it spanned.
    	if(!mRecordingInProgress || mItsGraphicPuppet.getVisibility() != 0){return;}
    	TransformState convertedTransform = getConvertedTransform();
    	addToTrackList(convertedTransform);
    	addToXMLTrackList( convertedTransform );
    }

    /**
     * Reads the puppet transform around its pivot offset and turns it into a matrix. It then
     * post-concatenates the policy's device transform (requested with false) and the alternate
     * transform, and decomposes the result into translation, scale and rotation. playSubTrack
     * builds an adjustment with the same two policy calls and applies its inverse.
     */
    protected TransformState getConvertedTransform() {

		PointF face_image_position = mItsGraphicPuppet.getPivotOffset();
		
		Matrix puppetMatrix = MatrixUtils.toMatrix(mItsGraphicPuppet.getTransformState( face_image_position
				.x, face_image_position.y ));
		Matrix adjustmentMatrix = new Matrix();
		
		getBackwardsCompatybility().applyDeviceTransform( adjustmentMatrix, false );
		
		getBackwardsCompatybility().applyAlternateTransform( adjustmentMatrix );
		
		// postConcat applies the adjustment after the puppet's own transform, which matches the
		// order playSubTrack undoes.
		puppetMatrix.postConcat( adjustmentMatrix );
		
		TransformState convertedTransform = MatrixUtils.decompose(puppetMatrix);
		return convertedTransform;
	}

    
    /**
     * Create new subtrack object and add it to the last track of the graphic track list.
     * 
     * @param transformation
     *            translation, scale and rotation values
     */
    protected void addToTrackList(TransformState transformation)
    {
        // The listener's Integer Z is narrowed with byteValue, so values outside -128..127 wrap;
        // for example, 200 is stored as -56.
        Integer currentPuppetZPosition = mGpListener.graphicPuppetAnimMan2GraphicPuppetGetZPosition();
        
        GraphicSubTrack rawSubtrack = createNewSubTrack(transformation.translateX, transformation.translateY, transformation.scaleX, transformation.scaleY, transformation.rotation, currentPuppetZPosition.byteValue());
        // If no track has been started, the sample is dropped.
        if (mTrackList.size() > 0)
        {
            GraphicTrack currentTrack = mTrackList.get(mTrackList.size() - 1);
            currentTrack.addSubTrack(rawSubtrack);
        }
    }
    
    
    /**
     * Add the transformation to the last track of the xml track list. A new xml subtrack is created only if the values differ from the last one, otherwise the repetition counter of the last subtrack is incremented.
     * 
     * @param transformation
     *            translation, scale and rotation values
     */
    protected void addToXMLTrackList(TransformState transformation)
    {
        // Run-length encoding: a sample equal to the last XML subtrack only increments that
        // subtrack's counter. For example, three identical frames give one subtrack whose counter
        // was incremented twice.
        if(mTrackListXML.size() > 0)
        {
            int indexOfLastGraphicTrack = mTrackListXML.size() - 1;
            GraphicTrack currentTrack = mTrackListXML.get(indexOfLastGraphicTrack);
            // The cast relies on every subtrack in the XML list having come from
            // createNewXMLSubTrack or deserialization as GraphicSubTrackXML.
            GraphicSubTrackXML lastSubtrack = (GraphicSubTrackXML)currentTrack.getTheLastSubTrack();
            Integer currentPuppetZPosition = mGpListener.graphicPuppetAnimMan2GraphicPuppetGetZPosition();
            // An empty track, where lastSubtrack is null, always gets a new subtrack.
            boolean createNewSubtrackIfIsNeeded = lastSubtrack == null || checkIfNewXMLSubtrackNeeded(lastSubtrack, transformation.translateX, transformation.translateY, transformation.scaleX, transformation.scaleY, transformation.rotation, currentPuppetZPosition);
            if(createNewSubtrackIfIsNeeded == true)
            {
                GraphicSubTrackXML xmlSubtrack = createNewXMLSubTrack(transformation.translateX, transformation.translateY, transformation.scaleX, transformation.scaleY, transformation.rotation, currentPuppetZPosition.byteValue());
                currentTrack.addSubTrack(xmlSubtrack);
            }
            else
            {
                lastSubtrack.mRepetCounter++;
            } 
        }
        
    }
    
    /**
     * Compares the sample field by field with the last XML subtrack: mainTranslate against mPosX,
     * rt against mPosY, plus rotation, both scales and Z. Floats are compared with exact equality,
     * so any difference, however small, starts a new subtrack.
     */
    protected boolean checkIfNewXMLSubtrackNeeded(GraphicSubTrackXML lastSubtrack, float mainTranslate,
            float rt, float groupScaleX, float groupScaleY, float rot, Integer currentPuppetZPosition)
    {
        boolean result = true;
        
        if(lastSubtrack == null)
        {
            result = true;
        }
        else if(lastSubtrack.mPosX == mainTranslate && lastSubtrack.mPosY == rt 
                && lastSubtrack.mRot == rot && lastSubtrack.mScaleX == groupScaleX 
                && lastSubtrack.mScaleY == groupScaleY && lastSubtrack.mZPos == currentPuppetZPosition)
        {
            result = false;
        }
        
        return  result;
    }
    

    /**
     * Rebuilds the raw list by expanding each XML subtrack into mRepetCounter identical raw
     * subtracks. New tracks are appended to mTrackList without clearing it first.
     */
    public void restoreTracksFromXML()
    {
        for (GraphicTrack track : mTrackListXML)
        {
            GraphicTrack newTrack = createNewTrack(track);
            int subTracksSize = track.getSubTrackList().size();
            
            for(int index = 0; index < subTracksSize; index++)
            {
                GraphicSubTrackXML xmlSubTrack = (GraphicSubTrackXML)track.getSubTrackList().get(index);
                
                // A subtrack with a pivot has its position converted to the pivot-free form with
                // ViewTransforms.rotatePoint, using its x scale and rotation. The pivot is then
                // zeroed in place, so the XML subtrack is not converted a second time.
                if(xmlSubTrack.mPivX != 0 || xmlSubTrack.mPivY != 0)
                {
                    float xRotatePivotScaleNotApplied = xmlSubTrack.mPosX;
                    float yRotatePivotScaleNotApplied =  xmlSubTrack.mPosY;

                    PointF rotatePivot = ViewTransforms.rotatePoint(xRotatePivotScaleNotApplied, yRotatePivotScaleNotApplied,
                            xmlSubTrack.mPivX, xmlSubTrack.mPivY, xmlSubTrack.mScaleX, xmlSubTrack.mRot);
                    xmlSubTrack.mPosX = rotatePivot.x;
                    xmlSubTrack.mPosY = rotatePivot.y;
                    
                    xmlSubTrack.mPivX = 0f;
                    xmlSubTrack.mPivY = 0f;
                }
                
                // A counter of 0 or below contributes no raw frames for that subtrack.
                for(int count = 0; count < xmlSubTrack.mRepetCounter; count++)
                {
                    GraphicSubTrack realNewBaseTrack = createNewSubTrackForRestore(xmlSubTrack);
                    newTrack.addSubTrack(realNewBaseTrack);
                }
            }
            
            // The rebuilt track's length is its expanded subtrack count, which is one per frame.
            newTrack.setNumberOfFrames( newTrack.getSubTrackList().size());
            mTrackList.add(newTrack);
        }
    }
    
    /**
     * Factory hook for the track objects made by restoreTracksFromXML; the copy takes only the
     * start frame.
     */
    protected GraphicTrack createNewTrack(GraphicTrack track)
    {
        return new GraphicTrack(track.getStartFrame());
    }
    
    /**
     * Factory hook for raw subtracks; subclasses can return their own subtype.
     */
    protected GraphicSubTrack createNewSubTrack(float posX, float posY, float scaleX, float scaleY, float rot, byte zPos)
    {
        return new GraphicSubTrack( posX, posY, scaleX, scaleY, rot, zPos);
    }
    
    protected GraphicSubTrack createNewSubTrackForRestore(GraphicSubTrackXML xmlSubtrack)
    {
        return new GraphicSubTrack(xmlSubtrack.mPosX, xmlSubtrack.mPosY, xmlSubtrack.mScaleX, xmlSubtrack.mScaleY, xmlSubtrack.mRot, xmlSubtrack.mZPos);
    }
    
    /**
     * Factory hook for XML subtracks; addToXMLTrackList later casts getTheLastSubTrack back to
     * GraphicSubTrackXML, so an override must return that type.
     */
    protected GraphicSubTrackXML createNewXMLSubTrack(float posX, float posY, float scaleX, float scaleY, float rot, byte zPos)
    {
        return new GraphicSubTrackXML(posX, posY, scaleX, scaleY, rot, zPos);
    }
    
    /**
     * Runs adaptSubTrack on every XML subtrack, passing scaleGroupValue as the x factor and
     * centerPointMovement as the y factor. mTrackList is not changed.
     */
    public void adaptXMLTracks(float scaleGroupValue, float centerPointMovement)
    {
        for (GraphicTrack track : mTrackListXML)
        {
            int tracksSize = track.getSubTrackList().size();
            ArrayList<ISubTrack> subtracks = track.getSubTrackList();
            if(tracksSize > 0)
            {
                for(int index = 0; index < tracksSize; index++)
                {
                    GraphicSubTrackXML xmlSubTrack = (GraphicSubTrackXML)subtracks.get(index);
                    adaptSubTrack(xmlSubTrack, scaleGroupValue, centerPointMovement);
                }
            }
        }
    }
    
    /**
     * Moves each pivot proportionally to the new layout size and shifts the position by the
     * pivot's change, then multiplies both scales by scaleGroupValue. For example, pivot x 100
     * with widths 200 to 300 becomes 150, and posX 10 becomes 10 + (100 - 150) = -40. Because the
     * math is in float, an old size of 0 yields NaN or infinity rather than an exception.
     */
    public void adaptXMLTracksForNewLayout(float scaleGroupValue,
            int oldWidth, int oldHeight, int newWidth, int newHeight)
    {
        for (GraphicTrack track : mTrackListXML)
        {
            int tracksSize = track.getSubTrackList().size();
            ArrayList<ISubTrack> subtracks = track.getSubTrackList();
            if(tracksSize > 0)
            {
                for(int index = 0; index < tracksSize; index++)
                {
                    GraphicSubTrackXML xmlSubTrack = (GraphicSubTrackXML)subtracks.get(index);
                    float oldPivX = xmlSubTrack.mPivX;
                    float oldPivY = xmlSubTrack.mPivY;
                    
                    xmlSubTrack.mPivX = (xmlSubTrack.mPivX / oldWidth) * newWidth;
                    xmlSubTrack.mPivY = (xmlSubTrack.mPivY / oldHeight) * newHeight;
                    
                    float oldPosX = xmlSubTrack.mPosX;
                    xmlSubTrack.mPosX = oldPosX + (oldPivX - xmlSubTrack.mPivX);
                    
                    float oldPosY = xmlSubTrack.mPosY;
                    xmlSubTrack.mPosY = oldPosY + (oldPivY - xmlSubTrack.mPivY);
                    
                    
                    xmlSubTrack.mScaleX = xmlSubTrack.mScaleX * scaleGroupValue;
                    xmlSubTrack.mScaleY = xmlSubTrack.mScaleY * scaleGroupValue;
                }
            }
        }
    }
    
    
    /**
     * Divides both scales by the smaller of the two factors, and divides each position by its own
     * axis factor minus a pivot correction. Example: factors 2 and 4 turn mScaleX 1 into 0.5;
     * mPosX 100 with mPivX 50 becomes 100/2 - (50 - 50/2) = 25.
     */
    protected void adaptSubTrack(GraphicSubTrackXML subtrack, float scaleX, float yAdjust)
    {
        float scale = Math.min(scaleX, yAdjust);
        
        subtrack.mScaleX = subtrack.mScaleX / scale;
        subtrack.mScaleY = subtrack.mScaleY / scale;
        
        subtrack.mPosX = (subtrack.mPosX / scaleX) -( subtrack.mPivX - (subtrack.mPivX / scaleX) );
         subtrack.mPosY = (subtrack.mPosY / yAdjust) -( subtrack.mPivY - (subtrack.mPivY / yAdjust) );
    }

    /**
     * Stops the recording and finishes the last recorded track. **/
    public void stopRecording(long frameNumber)
    {
        // Stopping when no take is running does nothing.
        if (mRecordingInProgress)
        {
            mRecordingInProgress = false;
            finishTrackRecording(frameNumber);
        }
    }

    /**
     * Finish of the last recorded track - sets the number of frames of the last track in both lists to its subtrack count.
     * 
     * @param frameNumber
     */
    private void finishTrackRecording(long frameNumber)
    {
        // Both lists must have a track. Each last track's frame count becomes its own subtrack
        // count, so the XML track gets a smaller count than the raw one whenever repeats were
        // merged.
        if(mTrackList.size() > 0 && mTrackListXML.size() > 0)
        {
                GraphicTrack lastTrack = mTrackList.get(mTrackList.size() - 1);
                lastTrack.setNumberOfFrames( lastTrack.getSubTrackList().size());
                
                GraphicTrack lastXTrack = mTrackListXML.get(mTrackListXML.size() - 1);
                lastXTrack.setNumberOfFrames( lastXTrack.getSubTrackList().size());
        }
    }

    /**
     * Clean all the track lists from the data.
     */
    public void removeTracks()
    {
        // Clears the lists in place; references already handed out by getTrackList or
        // getXMLTrackList become empty too.
        if (mTrackList.size() > 0)
        {
            mTrackList.clear();
        }
        if (mTrackListXML.size() > 0)
        {
            mTrackListXML.clear();
        }
    }

    public boolean isRecordingInProgress()
    {
        return mRecordingInProgress;
    }

    /**
     * Starts the playing if the frame is before the removing of the puppet. Sets the playing in progress state and cleans up the previous subtrack marker.
     * 
     * @param frameNr
     */
    public void startPlaying(long frameNr)
    {
        // Frames at or after the puppet's removing frame cannot start playback.
        if(frameNr  >= mGpListener.graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfPuppetRemoving())
        {
            return;
        }
        // Only mLastSubTrack is reset here; the current track and track index remain where
        // displayCurrentFrame or earlier play calls left them.
        if (!mPlayingInProgress)
        {
            mPlayingInProgress = true;
            mLastSubTrack = null;
        }
    }

    private void resetGraphicPuppetTrackVariables()
    {
        mCurrentTrack = null;
        mCurrentSubTrack = null;
        mLastSubTrack = null;
        mCurrentTrackIndex = 0;
    }

    /**
     * Plays the given frame while playing is in progress. Hides the puppet once the frame reaches the removing frame of the puppet, otherwise chooses the track that should be played and plays its next subtrack.
     */
    public boolean play(long frameNumber)
    {
        if (mPlayingInProgress)
        {
            // Once the removing frame is reached, the puppet is hidden (visibility 4). The display
            // is flagged only if the puppet was visible before.
            if(frameNumber  >= mGpListener.graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfPuppetRemoving())
            {
                if(mItsGraphicPuppet.getVisibility() == 0)
                {
                    mItsGraphicPuppet.setVisibility(4);
                    mDisplayUpdated = true;
                }
                return false;
            }
            // With no current track, the next one in list order is taken. When the list is
            // exhausted, the policy decides what happens to the puppet.
            if (mCurrentTrack == null)
            {
                mCurrentTrack = getNextTrack();
                mLastSubTrack = null;
                
                if (mCurrentTrack == null)
                {
                    //no more tracks in the list to play
                    noMoreTracksToPlay(frameNumber);
                } 
            }
            
            if (mCurrentTrack != null)
            {
                // On the exact start frame of a non-empty track, its subtrack cursor is rewound
                // and the policy shows the puppet.
                if (checkIfTrackPlayingShouldBeStarted(frameNumber))
                {
                    onStartTrackPlayingActions();
                }
                
                // The range is inclusive at both ends, so a track starting at 10 with 5 frames
                // counts frames 10 through 15.
                if ( checkIfCurrentTrackShouldBePlayedNow(frameNumber) )
                {
                    if(mCurrentSubTrack == null)
                    {
                        // The subtrack comes from the track's own cursor, not from frameNumber, so
                        // each play call in range advances one subtrack.
                        mCurrentSubTrack = (GraphicSubTrack)mCurrentTrack.getNextSubTrack();   
                        mLastSubTrack = mCurrentSubTrack;  
                    }
                    if (mCurrentSubTrack != null)
                    {
                        playSubTrack(mCurrentSubTrack);
                        
                        // After the track's last subtrack is played, the track is dropped so the
                        // next call fetches the following one.
                        if (mCurrentTrack.isTheLastSubTrack( mCurrentSubTrack )
                                )
                        {
                            mCurrentTrack = null;
                        }
                        // Cleared on every frame so that the next call takes a fresh subtrack from
                        // the cursor.
                        mCurrentSubTrack = null;
                    }
                }
                else
                {
                    //the method can be overridden on the sub-class level in order to do different actions
                    outOfTrackRange(frameNumber);
                }
            } 

        }
        return false;
    }
    
    
    /**
     * Used for frames outside the current track's range and by displayCurrentFrame before any
     * track starts. The policy updates the puppet from the raw list and the MC initial frame.
     */
    protected void outOfTrackRange(long frameNumber)
    {
        getBackwardsCompatybility().updateSubTrackPlayback( this, mTrackList, mXMLSubtrackFromMCInitialFrame, mItsGraphicPuppet, frameNumber );
    }

    protected void noMoreTracksToPlay(long frameNumber )
    {
        getBackwardsCompatybility().hidePuppetAfterFrame(this, frameNumber, mItsGraphicPuppet);
    }

    /**
     * The cursor is rewound before the puppet is shown, so playback of the track begins at its
     * first subtrack.
     */
    protected void onStartTrackPlayingActions()
    {
        mCurrentTrack.resetSubtrackNumber();
        getBackwardsCompatybility().showPuppet(this, mItsGraphicPuppet );
    }

    /**
     * Called when the playback is stopped. Ends the playing and updates the puppet if the frame lies within the lifetime of the puppet.
     */
    public void stopPlaying(long frameNr)
    {
        // Playback stops unconditionally; visibility is restored only for frames in [creation
        // frame, removing frame).
        mPlayingInProgress = false;
        
        if(frameNr < mGpListener.graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfCreation()
                || frameNr >= mGpListener.graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfPuppetRemoving())
        {return;}
        
        getBackwardsCompatybility().restorePuppetVisibility( mItsGraphicPuppet ); 
    }

    /**
     * Checks if the current track has subtracks and starts in the given frame.
     * 
     * @return
     */
    private boolean checkIfTrackPlayingShouldBeStarted(long frameNumber)
    {
        // An empty track never triggers the start actions, even on its start frame.
        return (mCurrentTrack.getSubTrackList().size() > 0 && frameNumber == mCurrentTrack.getStartFrame());
    }

    /**
     * Checks if the given frame lies within the range of the current track.
     * 
     * @return
     */
    private boolean checkIfCurrentTrackShouldBePlayedNow(long frameNumber)
    {
        return frameNumber >= mCurrentTrack.getStartFrame() && frameNumber <= (mCurrentTrack.getStartFrame() + mCurrentTrack.getNumberOfFrames());
    }

    /**
     * Setting the matrix from the track position data. If the subtrack has no y scale value, the x scale value is used for y.
     * 
     * @param subtrack
     */
    public void playSubTrack(GraphicSubTrack subtrack)
    {
        // A null subtrack is ignored.
        if (subtrack != null)
        {
        	// A zero y scale falls back to the x scale. For example, mScaleX 1.5 with mScaleY 0
        	// plays as 1.5 on both axes.
        	float sy = subtrack.mScaleY != 0f ? subtrack.mScaleY : subtrack.mScaleX;
        	
            Matrix puppetNextStateMatrix = MatrixUtils.buildMatrix( 
                            subtrack.mPosX, 
                            subtrack.mPosY, 
                            subtrack.mScaleX, 
                            sy, 
                            subtrack.mRotation );
            Matrix adjustmentMatrix = new Matrix();
         
            // Builds the adjustment used by getConvertedTransform, but passes the puppet's own
            // position-adjustment flag where recording passes false.
            getBackwardsCompatybility().applyDeviceTransform(adjustmentMatrix, 
                    mItsGraphicPuppet.needsPositionAdjustment() );
            
            getBackwardsCompatybility().applyAlternateTransform(adjustmentMatrix);
            
            // Inverts in place so the post-concatenation undoes the adjustment added while
            // recording.
            adjustmentMatrix.invert(adjustmentMatrix);
            
            puppetNextStateMatrix.postConcat(adjustmentMatrix);
            
            setMatrix( puppetNextStateMatrix );
            
            // After the matrix, the policy syncs the puppet's Z position from the subtrack through
            // the listener.
            getBackwardsCompatybility().syncZPosition(this, mGpListener, 
                    subtrack);
            
        }
    }

    protected void setMatrix(Matrix transformationMatrix)
    {
        // The display is flagged only when applyMatrix returns true.
        if (mItsGraphicPuppet.applyMatrix(transformationMatrix))
        {
            mDisplayUpdated = true;
        }
    }

    /**
     * Returns tracks in list order and null once the index passes the end; this method never
     * resets the index.
     */
    private GraphicTrack getNextTrack()
    {
        GraphicTrack nextTrack = null;
        if (mCurrentTrackIndex < mTrackList.size())
        {
            nextTrack = mTrackList.get(mCurrentTrackIndex);
            mCurrentTrackIndex++;
        }
        return nextTrack;
    }

    /**
     * Returns whether replaying is in progress.
     * 
     * @return
     */
    public boolean isPlayingInProgress()
    {
        return mPlayingInProgress;
    }

    /**
     * Checks if playing is in progress, the current track is the first one and the given frame is its start frame.
     * 
     * @return
     */
    public boolean isFirstFrameOfFirstTrack(long frame)
    {
        // Compares by identity with element 0. An empty list cannot reach get(0), because
        // mCurrentTrack is then null.
        return (mCurrentTrack != null && mPlayingInProgress && mCurrentTrack == mTrackList.get(0) && frame == mCurrentTrack
                .getStartFrame());
    }

    /**
     * Returns size of the track list.
     * 
     * @return
     */
    public int getTrackListSize()
    {
        // Returns 0 after cleanUp has nulled the list.
        return mTrackList != null ? mTrackList.size() : 0;
    }

    public GraphicSubTrack getPreviousSubtrack()
    {
        return mLastSubTrack;
    }
    
    public GraphicTrack getCurrentTrack()
    {
        return mCurrentTrack;
    }
    
    /**
     * Displays the state of the puppet in the given frame.
     */
    public void displayCurrentFrame(long frameNr)
    {
        if(frameNr >= mGpListener.graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfPuppetRemoving())
        {
            if(mItsGraphicPuppet.getVisibility() != 4)
            {
                mItsGraphicPuppet.setVisibility(4);
            }
        }
        else
        {
            // Because the index is reset and then increments for each track already finished, a
            // later play call gets the matched track from getNextTrack and continues from the
            // cursor set below.
            resetGraphicPuppetTrackVariables();
            if (mTrackList.size() > 0)
            {
                boolean trackFound = false;
                
                GraphicTrack trackPossiblyToBePlayed = null;
                for(GraphicTrack currentTrack : mTrackList)
                {
                    if (frameNr >= currentTrack.getStartFrame() )
                    {
                        trackPossiblyToBePlayed = currentTrack;

                        // The last frame of a track does not count as in range here. With start
                        // 100 and 20 frames, frame 118 matches, but frame 119 goes to the fallback
                        // and plays the last subtrack.
                        if(frameNr < (currentTrack.getStartFrame() + currentTrack.getNumberOfFrames() -1))
                        {
                            long newTrackFrameNr = frameNr - currentTrack.getStartFrame();
                            // Clamps to the last subtrack when the frame count exceeds the number
                            // of stored subtracks. For example, offset 12 on a 10-subtrack track
                            // plays index 9.
                            if(newTrackFrameNr >= currentTrack.getSubTrackList().size()) 
                            {
                                newTrackFrameNr = currentTrack.getSubTrackList().size()-1;
                            }
                            if(newTrackFrameNr >= 0)
                            {
                                playSubTrack( (GraphicSubTrack)currentTrack.getSubTrackList().get((int) newTrackFrameNr));
                                playExtraData(currentTrack);
                                trackFound = true;
                                // The cursor is set to the unclamped offset, even when the clamp
                                // above picked an earlier subtrack.
                                currentTrack.setSubTrackIndex(( int) (frameNr - currentTrack.getStartFrame()) );
                                if (mItsGraphicPuppet.getVisibility() != 0) {
            						mItsGraphicPuppet.setVisibility(0);
            					}
                                break;
                            }
                        }
                        else
                        {
                            mCurrentTrackIndex++;
                        }
                    }
                }
                
                //case when there is some tracks but none of them is valid for the selected frame
                if(!trackFound)
                {
                    if(trackPossiblyToBePlayed != null)
                    {
                        if(trackPossiblyToBePlayed.getSubTrackList().size() > 0)
                        {
                            playSubTrack( (GraphicSubTrack)trackPossiblyToBePlayed.getSubTrackList().
                                    get(trackPossiblyToBePlayed.getSubTrackList().size()-1));
                        }
                        setPuppetVisibilityIfTrackNotFound();
                    }
                    else
                    {
                        outOfTrackRange(frameNr);
                    }
                }
            }
            else{
                actionsIfPuppetDoNotHaveAnyTracks(frameNr);
            }
        }
    }

    /**
     *  Handles the puppet display when the puppet does not have any tracks.
     * 
     * @param frameNr
     */
    protected void actionsIfPuppetDoNotHaveAnyTracks(long frameNr)
    {
        if(mItsGraphicPuppet != null && mGpListener != null
                && ( ! CoreServices.getInstance().getSlideItem().containsPuppetOfType( mItsGraphicPuppet, LaserPointerPuppet.class )  ))
        {
            getBackwardsCompatybility().updatePuppetVisibility( frameNr, mGpListener, mItsGraphicPuppet );
        }
    }
    
    protected void setPuppetVisibilityIfTrackNotFound()
    {
        getBackwardsCompatybility().restorePuppetVisibility(mItsGraphicPuppet);
    }
    
    /**
     * Called only when displayCurrentFrame finds a track in range, right after its subtrack is
     * played.
     */
    protected void playExtraData(GraphicTrack track)
    {
        //classes derived from this one can add some extra behavior here
    }
    
    public boolean isDisplayUpdated()
    {
        return mDisplayUpdated;
    }
    
    public void setDiplayUpdated( boolean set )
    {
        mDisplayUpdated = set;
    }

    /**
     * Restores nothing from the context.
     */
    @Override
    public void restoreContextDataSimpleXML(ActivityContext context)
    {
    }
    
    /**
     * Returns the field itself, so changes made by a caller affect what gets serialized.
     */
    public ArrayList <GraphicTrack> getXMLTrackList()
    {
        return mTrackListXML;
    }
    
    /**
     * Drops the newest track from each list independently; either list may be empty or null.
     */
    public void removeLastTrack()
    {
        if(mTrackListXML != null && mTrackListXML.size()>0)
            mTrackListXML.remove(mTrackListXML.size() -1);
        if(mTrackList != null && mTrackList.size()>0)
            mTrackList.remove(mTrackList.size() -1);
    }
    
    public ArrayList <GraphicTrack> getTrackList()
    {
        return mTrackList;
    }
    
    /**
     * Replaces only the raw list; the XML list is regenerated only by cutTracks.
     */
    public void setTrackList(ArrayList<GraphicTrack> aTRackList)
    {
         mTrackList = aTRackList;
    }
    
    
    
    
    public void cutTracks(long frameNumber)
    {
        if(mTrackList != null)
        {
            // Trims the raw tracks at the frame in index mode, then regenerates the XML list from
            // them, so later serialization matches the trimmed data.
            TrackTrimmer.trimTracks(mTrackList, frameNumber, TrimMode.Index);
            createXMLTrackList();
        }
    }
    
    protected void createXMLTrackList()
    {
        TrackConverter converter = new TrackConverter();
        converter.copyTracks( mTrackList, mTrackListXML);
    }
    
	public MCITrack getMCTransformTrack() {
		return mTransformTrack;
	}
	
	public void setMCGraphicTrack(MCITrack track)
	{
	    mTransformTrack = track;
	}
	
	/**
	 * Packs the values into one affine transform and makes it the MC track's initial frame. If the
	 * track is null, the call does nothing.
	 */
	public void setMCTransformInitialFrame(float baseScale, float sx, float sy, float rot,
            float rtx, float rty)
	{
	    MCTransformFrame frameTransform = new MCTransformFrame( new MCAffineTransform( baseScale, sx, sy, rot, rtx, rty ) );
	    if(mTransformTrack != null)
	    {
                mTransformTrack.setInitialFrame( frameTransform  );
	    }
	}
	
	
	
	public void setXMLInitialFrame( ShapeSubTrack xmlSubtrack ) 
	{
	    mXMLSubtrackFromMCInitialFrame = xmlSubtrack;
	}
	
	/**
	 * Empties the MC track's subtracks, then rebuilds them from the XML list, so it reflects the
	 * XML list and not the raw one.
	 */
	public void convertToCommonFormatTrack()
	{
	    TrackConverter converter = new TrackConverter();
	    mTransformTrack.removeAllSubtracks();
	    
	    converter.buildSubtracks(mTransformTrack, mTrackListXML);
	}
    
    /**
     * Fills the XML list from the MC track, aligned to the given end time. It also converts the MC
     * initial frame into a raw subtrack for outOfTrackRange; a null conversion keeps the previous
     * value.
     */
    public void convertToXMLTrack(MCTime endAlignSong)
    {
        TrackConverter converter = getTrackConverter();
        converter.buildGraphicTracks(mTransformTrack, mTrackListXML, endAlignSong);
        
        final GraphicSubTrackXML xrisInitialFrame = 
                (GraphicSubTrackXML)converter.frameToSubTrackXML( mTransformTrack.getInitialFrame() );
        
        if(xrisInitialFrame != null)
        {
            mXMLSubtrackFromMCInitialFrame = new GraphicSubTrack( 
                    xrisInitialFrame.mPosX, 
                    xrisInitialFrame.mPosY, 
                    xrisInitialFrame.mScaleX, 
                    xrisInitialFrame.mScaleY, 
                    xrisInitialFrame.mRot, 
                    xrisInitialFrame.mZPos);
        }
        
    }
    
    /**
     * Hook for the converter used by convertToXMLTrack; convertToCommonFormatTrack and
     * createXMLTrackList build their own.
     */
    protected TrackConverter getTrackConverter() {
		return new TrackConverter();
	}
    
    /**
     * The target file is taken from ProjectStorage by the track's canonical unique ID; nothing is
     * written when there is no MC track.
     */
    public void writeMCTrack()
    {
        if( mTransformTrack != null )
        {
            String canonicalUniqueID = mTransformTrack.getCanonicalUniqueID();
            CoreServices.getInstance().getProjectService();
            File puppetTrackFile = ProjectStorage.getTrackFile(canonicalUniqueID);
            
            mTransformTrack.writeTrack( puppetTrackFile.getAbsolutePath() );
        }
    }


    /**
     * Releases the puppet, the listener and both lists. Afterwards getTrackListSize reports 0, and
     * methods that use the lists, the puppet or the listener cannot be used.
     */
    public void cleanUp()
    {
        mItsGraphicPuppet = null;
        mGpListener = null;
        mCurrentSubTrack = null;
        mLastSubTrack = null;
        mTrackList = null;
        mTrackListXML = null;
        mLastSubTrack = null;
    }

    /**
     * Callbacks the manager uses to reach its puppet: Z position read and write, the creation and
     * removing frame numbers that bound playback and display, and the current frame.
     */
    public interface IOnGraphicPuppetAnimMan2GraphicPuppetListener {
	
	 void graphicPuppetAnimMan2GraphicPuppetSetPuppetZPosition( int anInt );
	 
	 long graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfCreation();
	 long graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfPuppetRemoving();
	
	 long graphicPuppetAnimMan2GraphicPuppetGetCurrentFrame();
	 
	 Integer graphicPuppetAnimMan2GraphicPuppetGetZPosition();
    }

}
