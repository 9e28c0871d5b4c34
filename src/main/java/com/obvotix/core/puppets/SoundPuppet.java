/*
 * Holds a sound puppet's recorded tracks and the SoundManager that reports recording errors back
 * to it. The track list is the field Simple XML serializes under "stl". The constructor takes that
 * list from a new SoundPuppetTrackManager. restoreContextDataSimpleXML builds new managers and
 * gives the deserialized list to the track manager. A recording error is passed on to the
 * registered PuppetListener, if one is set.
 */
package com.obvotix.core.puppets;

import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ContextRestorer;
import com.obvotix.core.recording.mcie.SoundManager;
import com.obvotix.core.recording.mcie.SoundTrack;
import com.obvotix.core.recording.mcie2.trackmanagers.MCTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.SoundPuppetTrackManager;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;

public class SoundPuppet extends BasePuppet implements ContextRestorer, SoundManager.IOnSoundManager2SoundPuppetListener {

	private SoundManager soundManager = null;
	
	@ElementList(name="stl")
	private ArrayList<SoundTrack> trackList = null;
	public static final String SOUND_TYPE = "Sound"; 
	
	PuppetListener listener = null;
	
	private SoundPuppetTrackManager trackManager = null;
	
	public SoundPuppet() {
		
		super();
		
		soundManager = new SoundManager(this);
		trackManager = new SoundPuppetTrackManager(this);
		trackList = trackManager.getTrackList();
		
	}
	
	// Creates an instance without initializing state.
	private SoundPuppet(byte marker) {
	}
	
	public final SoundManager getSoundManager() {
		return soundManager;
	}

	public final MCTrackManager getTrackManager() {
		return trackManager;
	}
	
	@Override
	public void soundManager2SoundPuppetErrorDuringRecording() {
		// With no listener registered, the error is dropped.
		if(null != listener) {
			listener.onPuppetEvent();
		}
	}
	
	// Registers the listener notified when recording fails
	public final void setListener(PuppetListener listener) {
		this.listener = listener; 
	}
	
	
	@Override
	public void restoreContextDataSimpleXML(ActivityContext context) {
		// Both managers are created again, and the deserialized track list is given to the new
		// track manager.
		soundManager = new SoundManager(this);
		trackManager = new SoundPuppetTrackManager(this);
		
		trackManager.setTrackList(trackList);
	}

	public final void release() {	
		
		// Each cleanup is guarded because release may follow a partial setup or an earlier release
		// that nulled these fields.
		if(null != soundManager) {
			soundManager.cleanUp();
		}
		
		if(null != trackList) {
			trackList.clear();	
		}
		
		if(null != trackManager) {
			trackManager.cleanUp();
			trackManager = null;
		}
		
		soundManager = null;
		listener = null;
		trackList = null;
	}

}
