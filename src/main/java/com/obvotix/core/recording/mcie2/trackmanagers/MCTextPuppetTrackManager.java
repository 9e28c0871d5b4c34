package com.obvotix.core.recording.mcie2.trackmanagers;

import android.text.Editable;
import android.widget.EditText;

import com.obvotix.core.CoreServices;
import com.obvotix.core.convert.TextTrackConverter;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.TextTrackAdapter;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.TextPuppet;
import com.obvotix.core.recording.mcie.ISubTrack;
import com.obvotix.core.recording.mcie.TextPuppetAnimationManager;
import com.obvotix.core.recording.mcie.TextSubTrack;
import com.obvotix.core.recording.mcie.TextSubTrackData;
import com.obvotix.core.recording.mcie.TextTrack;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCRecording;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCTextDeltaFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCTrack;
import com.obvotix.core.utility.TrackTrimmer;
import com.obvotix.core.utility.TrackUtils;
import com.obvotix.core.utility.TrimMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Text is kept in two forms: a list of TextTrack used while recording and playing, and one MC text
 * track used for storage. convertToCommonFormatTrack and convertToXMLTrack copy between them. Each
 * TextSubTrackData replaces mLength characters at mLocation with mStringDelta.
 */
public class MCTextPuppetTrackManager extends MCGraphicTrackManager
{

	/**
	 * Key(Name) for Text track.
	 */
	public final static String JSON_KEY_TRACK_CHANGE_TYPE_TEXT = "Text";	
	
	/**
	 * Current playing TextSubTrack.
	 */
	private TextSubTrack  mTextPuppetCurrentSubTrack = null;
	/**
	 * Index to current TextTrack while text puppet is playing.
	 */
	private int  mTextPuppetCurrentTrackIndex = 0;
	/**
	 * Flag to identify if text puppet is currently playing.
	 */
	private boolean  mTextPuppetPlayingInProgress = false;	    

	/**
	 * List of tracks for text puppet.
	 */
	private ArrayList<TextTrack>    mTextTrackList = null;
	
	/**
	 * MC Text track
	 */
	private MCITrack  mMCTextTrack = null;
	
	/**
	 * Helper list. Used during text event recording. While recording one letter
	 * can produce more than one event (for example copy multi-characters, etc.)
	 */
	private ArrayList<TextSubTrackData> mCurrentSubTrackDataList = null;
	
    /**
     * Current playing TextTrack.
     */
    protected TextTrack  mTextPuppetCurrentTrack = null;
    
	/**
	 * Constructor of TextPuppetTrackManager class.
	 * @param iTextPuppet the puppet to be contained in the Book Page
	 */
	public MCTextPuppetTrackManager(Puppet iTextPuppet)
	{
		super(iTextPuppet);
		mTextTrackList = new ArrayList<TextTrack>();
		mMCTextTrack = new MCTrack(MCFrameType.MCFrameTypeTextDelta, 
				MCSettingsType.MCSettingsStructTypeNone, TrackUtils.getVersion(), 0);
		// The default initial frame is an empty delta over range (0, 0). It is set only if the new
		// track has none.
		MCTextDeltaFrame textDeltaFrame = new MCTextDeltaFrame(new MCRange(0, 0), "");
		
		if (mMCTextTrack.getInitialFrame() == null)
		{
			mMCTextTrack.setInitialFrame(textDeltaFrame);
		}
		
		// Buffer filled by addTextSubtrackData and emptied by record(), which packs its contents
		// into one subtrack.
		mCurrentSubTrackDataList = new ArrayList<TextSubTrackData>();
	}
	
	/**
	 * Creates animation manager for the puppet.
	 */
	@Override
	protected void createGraphicPuppetAnimationManager()
	{
		mAnimationManager = new TextPuppetAnimationManager(mItsGraphicPuppet);
	}
	
	/**
	 * Returns the backwards compatibility class for Handler. 
	 * @return 	below class for handling some backwards compatibility
	 * problems with this class
	 */
	private TextTrackAdapter getBackwardsCompatybility()
	{
		return (TextTrackAdapter)HandlerFactory.createHandler(HandlerType.MCTextPuppetTrackManager);
	}
	
	/**
	 * Keyboard recording initialization. Stores the current text of the puppet
	 * as the first data of the new track.
	 * @param iStartFrame frame form which recording is started
	 */
	@Override
	public void startRecording(long iStartFrame)
	{
		super.startRecording(iStartFrame);
		// A new text track is started only if the base class actually began recording.
		if (mAnimationManager.isRecordingInProgress())
		{
			TextTrack newTextTrack = new TextTrack(iStartFrame);			
			TextSubTrackData textSubTrackData = new TextSubTrackData();
			EditText textPuppetEditText = ((TextPuppet)mItsGraphicPuppet).getEditText();
			// Without an EditText, neither a track nor initial data is added.
			if (textPuppetEditText != null)
			{
				if (mTextTrackList.size() == 0)
				{
					//First track: the whole current text is inserted at the beginning
					//and also stored as the initial frame of the MC text track.
					String text = textPuppetEditText.getText().toString();
					textSubTrackData.mLocation = 0;
					textSubTrackData.mLength = text.length();
					textSubTrackData.mStringDelta = text;
					// Only the first track seeds the MC track's initial frame. Later tracks leave
					// it untouched.
					getBackwardsCompatybility().addInitialTextFrame(mMCTextTrack, textSubTrackData);
				}
				else
				{
					//Later tracks replace the text recorded so far with the current text.
					int stringLength = computeStringLengthFromPath(iStartFrame);
					String text = textPuppetEditText.getText().toString();
					textSubTrackData.mLocation = 0;
					textSubTrackData.mLength = stringLength;
					textSubTrackData.mStringDelta = text;
				}
				
				mTextTrackList.add(newTextTrack);
				// The initial data waits in the buffer and becomes part of the first subtrack
				// packed by record().
				mCurrentSubTrackDataList.add(textSubTrackData);
			}
		}
	}
	
	/**
	 * In this place some text events may occur, we need to store this incoming text events.
	 * @param iStartFrame frame form which recording is started
	 */
	@Override
	public void record(long iStartFrame)
	{
		if (mAnimationManager.isRecordingInProgress())
		{
			super.record(iStartFrame);			
			// Each call packs everything buffered into one subtrack at iStartFrame on the latest
			// track. If nothing is buffered, no subtrack is made.
			if ((mTextTrackList.size() > 0) && (mCurrentSubTrackDataList.size() > 0))
			{
				TextTrack textTrack = mTextTrackList.get( mTextTrackList.size() - 1);
				TextSubTrack textSubTrack = new TextSubTrack(iStartFrame);
				textSubTrack.addSubTrackData(mCurrentSubTrackDataList);
				textTrack.addSubTrack(textSubTrack);
				mCurrentSubTrackDataList.clear();
			}			
		}
	}
	
	/**
	 * When recording stops the number of frames of the last track is set.
	 * @param iStopFrame frame on which recording was stopped
	 */
	@Override
	public void stopRecording(long iStopFrame)
	{
		if (mAnimationManager.isRecordingInProgress())
		{
			super.stopRecording(iStopFrame);
			// Assumes startRecording added at least one track. The latest track's frame count is
			// set from iStopFrame.
			mTextTrackList.get(mTextTrackList.size() - 1).setNumberOfFrames(iStopFrame);
		}
	}
	
	/**
	 * This method computes the length of the text built from the recorded tracks
	 * up to the given frame.
	 * @param iReferenceFrame frame up to which the text is computed
	 * @return length of the text at the given frame.
	 */
	private int computeStringLengthFromPath(long iReferenceFrame)
	{
		// Replays the edits in order on a length only. Example: length 5, data at 1 with mLength 2
		// and "xyz" gives 5 - 2 + 3 = 6. An mLength above the current length is clamped to it.
		int stringLength = getBackwardsCompatybility().getTextLength(mMCTextTrack);
		for (TextTrack textTrack : mTextTrackList)
		{
			// Tracks that have not started by the reference frame are skipped, but later tracks in
			// the list are still examined.
			if (iReferenceFrame >= textTrack.getStartFrame())
			{
				ArrayList<ISubTrack> positionTrackList = textTrack.getSubTrackList();
				for (ISubTrack iSubTrack : positionTrackList)
				{
					TextSubTrack textSubTrack = (TextSubTrack)iSubTrack;
			    	if (iReferenceFrame >= textSubTrack.getStartFrame())
			    	{
						if (textSubTrack.getSubTrackDataListSize() > 0)
						{
							ArrayList<TextSubTrackData> textSubTrackDataList 
								= textSubTrack.getTextSubTrackDataList();
							for (TextSubTrackData textSubTrackData : textSubTrackDataList)
							{
								int removeLength;
								if (textSubTrackData.mLength > stringLength)
								{
									removeLength = stringLength;
								}
								else
								{
									removeLength = textSubTrackData.mLength;
								}
								
								//Data outside of the current text is skipped.
								if ((textSubTrackData.mLocation + removeLength) <= stringLength)
								{
									stringLength = stringLength - removeLength;							
									if (textSubTrackData.mStringDelta != null)
										stringLength = stringLength + textSubTrackData.mStringDelta.length();
								}
							}
						}						    		
			    	}
			    	else
			    	{
			    		// Stops at the first subtrack after the frame. This relies on subtracks
			    		// being stored in ascending start order.
			    		break;
			    	}
				}
			}
		}
		return stringLength;
	}
	
	/**
	 * This method checks if any track data contains a non-empty text.
	 * @return true if there is any text, false if there is no any text
	 */
	public boolean isAnyDataInTracks()
	{
		if (mTextTrackList != null) 
		{
			for (TextTrack textTrack : mTextTrackList)
			{
				ArrayList<ISubTrack> positionTrackList = textTrack.getSubTrackList();
				for (ISubTrack iSubTrack : positionTrackList)
				{
					TextSubTrack textSubTrack = (TextSubTrack)iSubTrack;
					if (textSubTrack.getSubTrackDataListSize() > 0)
					{
						ArrayList<TextSubTrackData> textSubTrackDataList 
							= textSubTrack.getTextSubTrackDataList();
						for (TextSubTrackData textSubTrackData : textSubTrackDataList)
						{
							// Null or empty deltas, which are pure deletions, do not count as
							// data.
							if ((textSubTrackData.mStringDelta != null)
								&& (textSubTrackData.mStringDelta.equals("") == false))
							{
								return true;
							}
						}
	    	    	}				
				}
			}
		}
		return false;
	}

	/**
	 * We need to do custom playing initialization cause, we need to prepare EditText view for showing
	 * tracked records and we need to hide the cursor.
	 * @param iStartFrame frame form which playing is started
	 * @param iRaisePlaybackCompletedNotifier flag to toggle adding and removing observers.
	 */
	@Override
	public void startPlaying(long iStartFrame, boolean iRaisePlaybackCompletedNotifier)
    {
		super.startPlaying(iStartFrame, iRaisePlaybackCompletedNotifier);
		// The flag keeps a repeated start from hiding the cursor again. It is cleared in
		// stopPlaying.
		if (mAnimationManager.isPlayingInProgress() && (mTextPuppetPlayingInProgress == false))
		{
			mTextPuppetPlayingInProgress = true;
			((TextPuppet)mItsGraphicPuppet).hideCursor();
		}			
    }
	
	/**
	 * This method overwrites play() from TrackManager class as TextPuppet 
	 * requires custom playing of text tracks.
	 * @param iFrameToPlay frame from which playing will be continued
	 * @param iRaisePlaybackCompletedNotifier flag to toggle adding and removing observers.
	 */
	@Override
	public void play(long iFrameToPlay, boolean iRaisePlaybackCompletedNotifier)
	{
		super.play(iFrameToPlay, iRaisePlaybackCompletedNotifier);
		if (mTextPuppetPlayingInProgress)
		{
			// With no current track, the next one is taken by index. Once the list is exhausted,
			// nothing further plays in this pass.
			if (mTextPuppetCurrentTrack == null)
			{
				mTextPuppetCurrentTrack = getNextTextTrack();
				if (mTextPuppetCurrentTrack == null)
				{
					return;
				}
			}
			
			if (mTextPuppetCurrentTrack != null)
			{
	    	    //Check if the currentTrack should be asked for subtracks now
	    	    if (checkIfTrackPlayingShouldBeStarted(iFrameToPlay))
	    	    {
	    	    	// Only at the track's exact start frame is its subtrack position rewound, so
	    	    	// the track replays from its first subtrack.
	    	    	mTextPuppetCurrentTrack.resetSubtrackNumber();
	    	    }
	    	    
	    	    if (checkIfCurrentTrackShouldBePlayedNow(iFrameToPlay))
	    	    {			    
					//if there is no current subtrack ask for one
					if (mTextPuppetCurrentSubTrack == null) 
					{
						mTextPuppetCurrentSubTrack = (TextSubTrack)mTextPuppetCurrentTrack.getNextSubTrack();
					}
					
					// A fetched subtrack waits until its start frame. At most one subtrack is
					// applied per call, so several due on the same frame are applied over
					// successive calls.
					if ((mTextPuppetCurrentSubTrack != null) 
	    	    			&& (mTextPuppetCurrentSubTrack.getStartFrame() <= iFrameToPlay))
					{
			    		EditText textPuppetEditText = ((TextPuppet)mItsGraphicPuppet).getEditText();
			    		if (textPuppetEditText != null)
			    		{		    		
				    		playTextPuppetSubTrack(mTextPuppetCurrentSubTrack, textPuppetEditText.getEditableText());
				    		//Is this the last Subtrack in the current Track?
				    		if (mTextPuppetCurrentTrack.isTheLastSubTrack(mTextPuppetCurrentSubTrack))
				    		{
				    			// After the last subtrack, the track is dropped so the next call
				    			// fetches the following track.
				    			mTextPuppetCurrentTrack = null;
				    		}

				    		mAnimationManager.setDiplayUpdated(true);
				    		// Cleared so the next call asks the track for its next subtrack.
				    		mTextPuppetCurrentSubTrack = null;
			    		}
					}
	    	    }
			}
		}
	}
	
	/**
	 * This method overwrites same method as in TrackManager class because TextPuppet required sth different
	 * @param iStopingFrame frame to which playing will be continued
	 * @param iRaisePlaybackCompletedNotifier flag to toggle adding and removing observers.
	 */
	@Override
	public void stopPlaying(long iStopingFrame, boolean iRaisePlaybackCompletedNotifier)
    {
		super.stopPlaying(iStopingFrame, iRaisePlaybackCompletedNotifier);
		if (mTextPuppetPlayingInProgress)
		{
			mTextPuppetPlayingInProgress = false;
		}
    }
		
	/**
	 * Method which applies all data of a text subtrack to the editable text.
	 * @param iSubTrack currently playing subtrack(text event)
	 * @param iTextPuppetEditableText editable text string.
	 */
	public void playTextPuppetSubTrack(TextSubTrack iSubTrack, Editable iTextPuppetEditableText)
	{
		if (iSubTrack.getSubTrackDataListSize() > 0)
		{
			ArrayList<TextSubTrackData> textSubTrackDataList 
				= iSubTrack.getTextSubTrackDataList();
			
			String replaceString = "";
			
			for (TextSubTrackData textSubTrackData : textSubTrackDataList)
			{
				if (textSubTrackData.mStringDelta != null)
				{
					// -1 in location or length marks data that is not applied. The rest is applied
					// in list order, each piece against the text already changed by the previous
					// one.
					if ((textSubTrackData.mLocation != -1) && (textSubTrackData.mLength != -1))
					{
						replaceString = textSubTrackData.mStringDelta;
						updateText(textSubTrackData.mLocation, textSubTrackData.mLength, replaceString, 
								iTextPuppetEditableText);
					}
	    	    }
			}
		}
		
	}
	
    /**
     * This method replaces a part of the editable text.
     * @param iStartFrame position from which the text is replaced
     * @param iEndFrame number of characters to replace
     * @param iReplacement string which will replace previous one
     * @param iTextPuppetEditableText this editable text will be modified by iStartFrame, iEndFrame, iReplacement parameters
     */
	public void updateText(int iStartFrame, int iEndFrame, String iReplacement, Editable iTextPuppetEditableText)
	{
		if (iTextPuppetEditableText != null)
		{
			// Despite their names, iStartFrame is a character position and iEndFrame a count.
			// Example: "hello", 1, 3, "X" gives "hXo". For "hello", 4, 3, the count clamps to 5,
			// and since 4 + 5 > 5 nothing is replaced.
			int removeLength = iEndFrame;
			if (removeLength > iTextPuppetEditableText.length())
				removeLength = iTextPuppetEditableText.length();

			//Replacements outside of the current text are skipped.
			if ((iStartFrame + removeLength) <= iTextPuppetEditableText.length())
			{
				iTextPuppetEditableText.replace(iStartFrame, (iStartFrame + removeLength), iReplacement,
							0, iReplacement.length());
			}
		}	
	}
		
	/**
	 * Check is the start of currently processing track has already arrived.
	 * @param iCurrentFrame frame which appears now
	 * @return true if we need to open text subtrack, false if not
	 */
	private boolean checkIfTrackPlayingShouldBeStarted(long iCurrentFrame)
	{
		ArrayList<ISubTrack> subTrackList = mTextPuppetCurrentTrack.getSubTrackList();
		// True only on the exact start frame. Seeking past it does not rewind the subtracks.
		boolean firstAndLastFrameOfTrack = subTrackList.size() > 0 && iCurrentFrame == mTextPuppetCurrentTrack.getStartFrame();
		return firstAndLastFrameOfTrack;
	}
	
	/**
	 * Method to compare if current frame is in track presence area
	 * @param iCurrentFrame actual frame
	 * @return true if have to play this track, false if not
	 */
	private boolean checkIfCurrentTrackShouldBePlayedNow(long iCurrentFrame)
	{
		// The range is inclusive at both ends, from the start frame to start frame + number of
		// frames.
		boolean ifRequestedFrameIsInCurrentTrackRange = iCurrentFrame >= mTextPuppetCurrentTrack.getStartFrame()
												&& iCurrentFrame <= mTextPuppetCurrentTrack.getStartFrame()  
   	    				                   	 	 + mTextPuppetCurrentTrack.getNumberOfFrames();
		return ifRequestedFrameIsInCurrentTrackRange; 
	}
	
	/**
	 * This method returns a new TextTrack to be worked upon.  It also updates 
	 * the mTextPuppetCurrentTrackIndex to the new location in the TextTrack list.
	 * @return next TextTrack from track list
	 */
	private TextTrack getNextTextTrack()
	{
		TextTrack nextTrack = null; 
	    // The index advances on every fetch. resetTextTrackVariables rewinds it to 0.
	    if (mTextPuppetCurrentTrackIndex < mTextTrackList.size())
	    {   
	    	nextTrack = mTextTrackList.get(mTextPuppetCurrentTrackIndex);
	    	mTextPuppetCurrentTrackIndex++;
	    }   
	    else
	    {
	    	return null;                
	    }   
	    
	    return nextTrack;

	}
	
	/**
	 * This method force the sketch to be shown in the paper layer with latest editings done
	 * @param iCurrentFrame Current frame position of PuppetAlbum
	 * @param iRaisePlaybackCompletedNotifier flag to toggle adding and removing observers.
	 */
	@Override
	public void makeCurrentFrame(long iCurrentFrame, boolean iRaisePlaybackCompletedNotifier)
    {
		super.makeCurrentFrame(iCurrentFrame, iRaisePlaybackCompletedNotifier);
		//The text is rebuilt only before the puppet's removal frame.
		if (iCurrentFrame < mItsGraphicPuppet.getRemovalFrame())
		{
			displayTextPuppetTrack(iCurrentFrame);	    		
			((TextPuppet)mItsGraphicPuppet).hideCursor();
		}		
    }
	
	/**
	 * Reset to default values fields used during playing to get current track etc.
	 */
	public void resetTextTrackVariables()
	{
		mTextPuppetCurrentTrack = null;
		mTextPuppetCurrentSubTrack = null;
		mTextPuppetCurrentTrackIndex = 0;
	}
	
	/**
	 * Merging known TextSubTracks in order to extract content similar to the
	 * one shown in playing mode done to the iFrame variable. 
	 * @param  iFrame desired position in animation time 
	 */
	private void displayTextPuppetTrack(long iFrame)
	{
		// With no tracks, or a first track without subtracks, the EditText is left unchanged.
		if ((mTextTrackList == null) || (mTextTrackList.size() == 0) || (mTextTrackList.get(0).getSubTrackList() == null)
				|| (mTextTrackList.get(0).getSubTrackList().size() == 0))
		{
			return;
		}

		EditText textPuppetEditText = ((TextPuppet)mItsGraphicPuppet).getEditText();
		if (textPuppetEditText != null)
		{
			if (textPuppetEditText.getText().length() > 0)
			{
				textPuppetEditText.getText().clear();
			}
			
			// Playback position is reset here and recomputed by the loop below, so play() can
			// continue after iFrame.
			resetTextTrackVariables();

			// The text is rebuilt from empty in a separate Editable and set on the EditText once,
			// at the end.
			Editable editableText = Editable.Factory.getInstance().newEditable("");
			for (TextTrack textTrack : mTextTrackList)
			{				
				//Subtrack index is counted again from the beginning of the track
				textTrack.setSubTrackIndex(0);
				if (iFrame >= textTrack.getStartFrame())
				{
					ArrayList<ISubTrack> positionTrackList = textTrack.getSubTrackList();
					for (ISubTrack iSubTrack : positionTrackList)
					{
						TextSubTrack textSubTrack = (TextSubTrack)iSubTrack;
				    	if (iFrame >= textSubTrack.getStartFrame())
				    	{
							if (textSubTrack.getSubTrackDataListSize() > 0)
							{
								ArrayList<TextSubTrackData> textSubTrackDataList 
									= textSubTrack.getTextSubTrackDataList();
								for (TextSubTrackData textSubTrackData : textSubTrackDataList)
								{
									int removeLength;
									if (textSubTrackData.mLength > editableText.length())
									{
										removeLength = editableText.length();
									}
									else
									{
										removeLength = textSubTrackData.mLength;
									}
									
									//Replacements outside of the current text are skipped.
									if (((textSubTrackData.mLocation + removeLength)) <= editableText.length()
										&& (textSubTrackData.mStringDelta != null))
									{
										String replaceString;
										replaceString = textSubTrackData.mStringDelta;										
										editableText.replace(textSubTrackData.mLocation, 
												(textSubTrackData.mLocation + removeLength), replaceString,
												0, replaceString.length());
									}
								}
							}

							// The subtrack position advances for every subtrack reached. Finishing
							// a track's last subtrack moves the track index on, so
							// getNextTextTrack skips that track.
							textTrack.incrSubTrackIndex();
							if (textTrack.isTheLastSubTrack(textSubTrack))
							{
								mTextPuppetCurrentTrackIndex++;
							}
				    	}
				    	else
				    	{
				    		break;
				    	}
					}
				}				
			}
			
			textPuppetEditText.setText(editableText);
		}
	}

	/**
	 * Get TextTrack List.
	 * @return TextTrack list
	 */
	public ArrayList<TextTrack> getTextTrackList() 
	{
		return mTextTrackList;
	}
	
	/**
	 * This method converts the text tracks to the MC text track.
	 */
	@Override
	public void convertToCommonFormatTrack()
	{		
		super.convertToCommonFormatTrack();
		TextTrackConverter textTrackConverter = new TextTrackConverter();
		//Cleaning from previouse text track data
		mMCTextTrack.removeAllSubtracks();
		textTrackConverter.convertTextTracks(mMCTextTrack, mTextTrackList);
	}
	
	/**
	 * This method builds the text track list (used during animation playing) from text puppet's MCTrack.
	 */
	@Override	
	public void convertToXMLTrack(MCTime iAbsTrackDuration)
	{
		super.convertToXMLTrack(iAbsTrackDuration);	
		TextTrackConverter trackConverter = new TextTrackConverter();
		// Rebuilds the playback tracks from the MC text track after the base conversion.
		trackConverter.extractTextTracks(mMCTextTrack, mTextTrackList);		
	}
	
	/**
	 * Write track to afile
	 */
	@Override
	public void writeMCTrack()
	{
		super.writeMCTrack();
		if (mMCTextTrack != null)
		{
			String uuid = mMCTextTrack.getCanonicalUniqueID();
			CoreServices.getInstance().getProjectService();
			File file = ProjectStorage.getTrackFile(uuid);
			mMCTextTrack.writeTrack(file.getAbsolutePath());
		}
	}
	
	/**
	 * Read MC track from file.
	 */
	@Override
	public void readMCTracks()
	{
		super.readMCTracks();
		if (mMCTextTrack != null)
		{
			String uuid = mMCTextTrack.getCanonicalUniqueID();
			CoreServices.getInstance().getProjectService();
			File file = ProjectStorage.getTrackFile(uuid);
			mMCTextTrack.readTrack(file.getAbsolutePath());
		}
	}
	
    /**
     * This method creates MCTrack (new version of MC format of tracks) from puppets 
     * AnimationManager.
     * For Text puppet need to add one more subtrack to the list with MCRecordings. 
     * @return Complete track list by MCRecording format (for any puppet type)
     */
	@Override
	public ArrayList<HashMap<Object, Object>> getMCTracksList()
	{
		ArrayList<HashMap<Object, Object>> list = super.getMCTracksList();

		// The text entry is appended after the base entries, keyed "Text" and referring to the MC
		// text track's canonical unique ID.
		MCRecording subtrackData = new MCRecording(JSON_KEY_TRACK_CHANGE_TYPE_TEXT, 
				mMCTextTrack.getCanonicalUniqueID());
		HashMap<Object, Object> newMCtrack = subtrackData.getMap();
		list.add(newMCtrack); 
		
		return list;
	}
	
	/**
	 * This is a simple addition to the list of subtrack data - this addition helps to collect all data piece by piece
	 * (to make one "TextSubTrack" you have to collect all "TextSubTrackData").
	 * @param iAddedTextSubtrackData added subtrack data
	 */
	public void addTextSubtrackData(TextSubTrackData iAddedTextSubtrackData)
	{
		mCurrentSubTrackDataList.add(iAddedTextSubtrackData);
	}

	/**
	 * Set TextTrack List.
	 * @param iTextTrackList TextTrack list.
	 */
	public void setTextTrackList(ArrayList<TextTrack> iTextTrackList) 
	{
		// Replaces the list reference used for recording, playback and conversion.
		mTextTrackList = iTextTrackList;
	}
	
	/**
	 * Return Text MC track
	 * @return MCIT Text track class instance.
	 */
	public MCITrack getMCTextTrackList()
	{
		return mMCTextTrack;
	}
	
	/**
	 * This method remove all subtract from the track which contains in frame 
	 * number defined in parameter.
	 * 
 	 * @param iCutBeginingFrame Frame number from which subtrack should 
 	 *		be removed.
	 */
	@Override
	public void cutTracks(long iCutBeginingFrame)
	{
		super.cutTracks(iCutBeginingFrame);
		// Text tracks are trimmed by time from the cut frame, in addition to the base tracks.
		TrackTrimmer.trimTracks(mTextTrackList, iCutBeginingFrame, TrimMode.Time);
	}
}
