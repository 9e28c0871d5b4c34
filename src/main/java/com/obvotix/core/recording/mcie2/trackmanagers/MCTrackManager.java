package com.obvotix.core.recording.mcie2.trackmanagers;

/**
 * Base of the track managers. Recording runs startRecording, then record for each change, then
 * stopRecording. Playback runs startPlaying, then play for each frame, then stopPlaying.
 * makeCurrentFrame shows a single frame outside playback.
 */
public abstract class MCTrackManager
{
	
	/**
	 * Type to specify if frame is the prev(when displaying) or after(when editing) one.
	 */
	public enum FrameBeforeOrAfter
	{
	    Before,
	    After
	}
	
	/**
	 * This method initiate recording process.
	 * @param iStartFrame frame from which recording is starting.
	 */
	public abstract void startRecording(long iStartFrame);
	/**
	 * This method initiates subtrack creation after some changes comes.
	 * @param iCurrentFrame frame from which recording is going
	 */
	public abstract void record(long iCurrentFrame);
	/**
	 * This method deactivates recording process process.
	 * @param iCurrentFrame frame on which recording is stopped.
	 */
	public abstract void stopRecording(long iCurrentFrame);
	/**
	 * This method must be invoked after puppet has been set and before playback
	 * is started.  
	 * @param iCurrentFrame frame from which playing is continued
	 *                			 in normal speed.
	 * @param iRaisePlaybackCompletedNotifier flag to toggle adding and removing observers.
	 */
	public abstract void startPlaying(long iCurrentFrame, boolean iRaisePlaybackCompletedNotifier);
	
	/**
	 * Plays the tracks for the given frame.
	 * @param iNewFrame new value of the frame counter.
	 * @param iRaisePlaybackCompletedNotifier flag to toggle adding and removing observers.
	 */
	public abstract void play(long iNewFrame, boolean iRaisePlaybackCompletedNotifier);
	
	/**
	 * This method must be invoked when playback is stopped.
	 * @param iCurrentFrame current frame position in movie
	 * @param iRaisePlaybackCompletedNotifier flag to toggle adding and removing observers.
	 */
	public abstract void stopPlaying(long iCurrentFrame, boolean iRaisePlaybackCompletedNotifier);
	
	/**
	 * Optional hook. The default is a no-op, so only subclasses that override it react.
	 */
	public void makePrsCurrentFrame(long iFrame)
	{
		//Does nothing by default.
	}
	
    /**
	 * This method force the sketch to be shown in the paper layer
	 * @param iFrame, Current frame position of PuppetAlbum
	 * @param iRaisePlaybackCompletedNotifier flag to toggle adding and removing observers.
	 */
	public abstract void makeCurrentFrame(long iFrame, boolean iRaisePlaybackCompletedNotifier);
	
	/**
	 * Method determine if play is in progress.
	 * @return flag determine if play is in progress.
	 */
	public abstract boolean isPlayingInProgress(); 
		
	/**
	 * Optional hook, also a no-op unless a subclass overrides it.
	 */
	public void makeCurrentFrameCompression(long iNewFrame)
	{
		//Does nothing by default.
	}

	/**
	 * Cut track for puppet the track manager belongs to. 
	 * @param iCutFrame current frame position.
	 */
    public abstract void cutTracks(long iCutFrame);

	/**
	 * Create new thread to make current frame independent.
	 * @param iFrame current frame.
	 * @param iRaisePlaybackCompletedNotifier flag to toggle adding and removing observers.
	 * @return  Thread execute operation of make current frame.
	 */
	public abstract Thread asyncMakeCurrentFrame(long iFrame, boolean iRaisePlaybackCompletedNotifier);    
}
