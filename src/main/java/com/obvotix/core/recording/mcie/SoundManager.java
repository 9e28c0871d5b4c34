package com.obvotix.core.recording.mcie;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

/**
 * Holds at most one MediaRecorder and one MediaPlayer; starting either one first stops both.
 */
public class SoundManager 
	implements 
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener,
		MediaRecorder.OnErrorListener,
		MediaRecorder.OnInfoListener
{
	
	public static final int 	DEFAULT_AUDIO_SAMPLE_RATE = 44100;
	public static final int 	DEFAULT_AUDIO_BITRATE =	192000;		// 192kbit/s
	public static final int 	DEFAULT_AUDIO_CODEC = MediaRecorder.AudioEncoder.AAC;
	
	private MediaRecorder 		mRecorder = null;
	private MediaPlayer			mPlayer = null;
	private int					mStartTime = 0;						// Play a sound from the middle - pass in 0 to start from beginning
	private IOnSoundManager2SoundPuppetListener mListener = null;	// Notified on recording errors
	
	/** Notified when recording fails */
	public interface IOnSoundManager2SoundPuppetListener {
		
		public void soundManager2SoundPuppetErrorDuringRecording();
	}
	
	/** Constructor */
	public SoundManager(IOnSoundManager2SoundPuppetListener listener){
		
		mListener = listener;
	}
	
	/** Start recording the sound from the microphone */
	public boolean startRecording(String outFile){
		
		boolean ok = true;
		
		// Stops any current recording or playback, so only one of the two is ever active.
		stopRecording();
		stopPlaying();
		
		mRecorder = new MediaRecorder();
		mRecorder.setOnErrorListener(this);
		// MediaRecorder requires this order: source, output format, file and encoder settings, and
		// only then prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setOutputFile(outFile);								// Record to this file
		setEncodingParameters();
		mRecorder.setAudioChannels(1);
		
		// Prepare to record sound
		try{
			mRecorder.prepare();
		}
		catch(Exception e){
			
			ok = false;
			// On failure the recorder is released and set to null, so a later stopRecording does
			// nothing.
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
		
		// Start recording sound
		if (ok){
		
			try{
				
				mRecorder.start();
			}
			catch(Exception e){
				
				ok = false;
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}
		}
		
		// The listener is told about either failure, and the return value also reports it.
		if (!ok && mListener != null){
			
			mListener.soundManager2SoundPuppetErrorDuringRecording();
		}
		
		return ok;
	}
	
	private void setEncodingParameters()
	{
		mRecorder.setAudioEncodingBitRate(DEFAULT_AUDIO_BITRATE);
		mRecorder.setAudioSamplingRate(DEFAULT_AUDIO_SAMPLE_RATE);
		mRecorder.setAudioEncoder(DEFAULT_AUDIO_CODEC);
	}
	
	/** Stop recording the sound from the microphone */
	public void stopRecording(){
		
		if (mRecorder != null){
			
			try{
				
				mRecorder.stop();
			}
			catch(Exception e){
				
				// Just swallow this, as we don't know if the sound manager is playing something or recording before trying to stop
			}
			
			// Reset and release run even when stop threw.
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}
	
	/**
	 *	There's been an error recording.
	 *	Stop what we're doing and notify the listener.
	 */
	@Override
	public void onError(MediaRecorder mr, int what, int extra){
		
		stopRecording();
		stopPlaying();
		
		mListener.soundManager2SoundPuppetErrorDuringRecording();
	}
	
	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
			
		switch (what){

		// Any of these codes ends recording and is reported like an error; all other codes are
		// ignored.
		case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			
			// Recording can't go on
			stopRecording();
			mListener.soundManager2SoundPuppetErrorDuringRecording();
			break;
		
		default:
			break;
		}
	}
	
	// --------------------------------------------------------
	
	/** Play the specified file
	 * @param startTime	Start playing at this time */
	public boolean startPlaying(String inFile, int startTime){
		
		boolean ok = true;
		
		stopRecording();
		stopPlaying();
		
		mPlayer = new MediaPlayer();
		// startTime is in milliseconds, as MediaPlayer.seekTo expects.
		mStartTime = startTime;
		
		try{
			mPlayer.setDataSource(inFile);
			mPlayer.prepare();
			
			// Seek to the start position just before we play
			mPlayer.seekTo(mStartTime);				
			mPlayer.start();
		}
		catch(Exception e){
			
			// After a failure mPlayer is null, so getCurrentPosition returns -1.
			ok = false;
			mPlayer.release();
			mPlayer = null;
		}
		
		return ok;
	}
	
	/** Stop playing */
	public void stopPlaying(){
		
		if (mPlayer != null){
			
			mPlayer.stop();
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}
	/** Seek to the specified position in play */
	public void seekTo(int position){
		
		if (mPlayer != null){
			try{
				// A seek that the player rejects in its current state is ignored.
				mPlayer.seekTo(position);
			}
			catch(IllegalStateException e){
				
			}
		}
	}
	/** returns current playing position in the file (if available) */
	public int getCurrentPosition(){
		// -1 means there is no player.
		return (mPlayer!=null ? mPlayer.getCurrentPosition() : -1);
	}
	
	// Some sort of error occurred during playing
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		// Returning true marks the error as handled, so MediaPlayer does not go on to call a
		// completion listener.
		stopRecording();
		stopPlaying();
		
		// Don't send a message back to the sound puppet
		return true;
	}
	
	// Some form of info
	@Override
	public boolean onInfo(MediaPlayer player, int what, int extra) {

		// Don't send a message back to the sound puppet
		return true;
	}
	
	/** Clean up */
	public void cleanUp(){
		
		stopRecording();
		stopPlaying();
		
		// Drops the listener; both media objects were already released by the calls above.
		mListener = null;
		mRecorder = null;
		mPlayer = null;
	}
}
