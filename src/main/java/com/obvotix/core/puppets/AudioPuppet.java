package com.obvotix.core.puppets;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.types.MCAudioState;
import com.obvotix.core.recording.mcie2.trackmanagers.MCAudioPuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.AudioAsset;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for creating and managing audio puppets.
 *
 */
public final class AudioPuppet extends VideoPuppet {
	/**
	 * The STATE_KEY property.
	 */
	public static final String STATE_KEY = "AudioState";
	/**
	 * The RECORDED_KEY property.
	 */
	public static final String RECORDED_KEY = "IsRecorded";
	/**
	 * The TIME_KEY property.
	 */
	public static final String TIME_KEY = "CurrentTime";
	/**
	 * The VOLUME_KEY property.
	 */
	public static final String VOLUME_KEY = "Volume";
	/**
	 * The EXTENSION property.
	 */
	public static final String EXTENSION = ".m4a";
	/**
	 * The TYPE_NAME property.
	 */
	public static final String TYPE_NAME = "MCAudioPuppet";
	/**
	 * The ASSET_KEY property.
	 */
	public static final String ASSET_KEY = "AudioAsset";

	/**
	 * This field, not the base asset, is what getAsset and getMap report.
	 */
	private AudioAsset audioAsset = null;
	/**
	 * The defaults are paused, not recorded, time 0 and full volume 1.0.
	 */
	private MCAudioState state = MCAudioState.MCAudioStatePause;
	private boolean recorded = false;
	private float currentTime = 0;
	private float volume = 1.0f;
	private long startTime = 0;

	private MCAudioPuppetTrackManager audioTrackManager = null;

	/**
	 * Get the MCGraphicTrackManager for this puppet.
	 */
	@Override
	public final MCGraphicTrackManager getTrackManager() {
		// Returns the audio track manager, so callers never see the base class's manager.
		return this.audioTrackManager;
	}

	/**
	 * Gets the asset for the puppet.
	 * @return The audio asset.
	 */
	@Override
	public final Asset getAsset() {
		return this.audioAsset;
	}

	/**
	 * Constructor for AudioPuppet.
	 */
	public AudioPuppet() {
		super();
		CoreServices.getInstance().getContext();

		// Only this constructor creates an asset and sets the type name.
		this.audioAsset = new AudioAsset();
		setType(TYPE_NAME);

		this.audioTrackManager = new MCAudioPuppetTrackManager();
	}

	/**
	 * Constructor for AudioPuppet that takes some basic information to be stored.
	 * @param audioState The state of the audio.
	 * @param vol The volume level.
	 * @param cTime The current time of the audio.
	 * @param recorded Whether this is a recording or not.
	 */
	public AudioPuppet(MCAudioState audioState,
			float vol,
			float cTime,
			boolean recorded) {
		// No asset is created and no type is set here, so setAudioAsset must be called before
		// getMap, which reads the asset's id.
		super();

		CoreServices.getInstance().getContext();
		this.state = audioState;
		this.volume = vol;
		this.currentTime = cTime;
		this.recorded = recorded;

		this.audioTrackManager = new MCAudioPuppetTrackManager();
	}

	/**
	 * Gets the map object for this puppet's state.
	 * @return The map containing the puppet's state.
	 */
	@Override
	public final Map<Object,Object> getMap() {
		// Built from the base map, then the audio fields are added under the class key constants
		// and the tracks under "Recording".
		Map<Object,Object> audioMap = super.getBaseMap();

		audioMap.put(ASSET_KEY, this.audioAsset.getCanonicalUniqueID());
		// The state is stored as its value, not as the enum constant.
		audioMap.put(STATE_KEY, this.state.getValue());
		audioMap.put(RECORDED_KEY, this.recorded);
		audioMap.put(TIME_KEY, this.currentTime);
		audioMap.put(VOLUME_KEY, this.volume);

		this.putRecordingData(audioMap);

		return audioMap;
	}

	/**
	 * Adds the recorded tracks to the passed map.
	 * @param map The map to hold the recording info.
	 */
	@Override
	public final void putRecordingData(Map<Object,Object> map) {
		// A null map is ignored. Tracks are nested as "Recording" then "Tracks".
		if (map != null) {
			Map<Object,Object> tempAudioMap = new HashMap<Object,Object>();
			tempAudioMap.put("Tracks", this.audioTrackManager.getMCTracksList());
			map.put("Recording", tempAudioMap);
		}
	}

	/**
	 * Gets the AudioPuppetTrackManager for the puppet.
	 * @return The internal track manager.
	 */
	public final MCAudioPuppetTrackManager getAudioTrackManager() {
		return this.audioTrackManager;
	}	

	/**
	 * Gets the AudioAsset linked to the puppet.
	 * @return The AudioAsset for the puppet.
	 */
	public final AudioAsset getAudioAsset() {
		return audioAsset;
	}
	/**
	 * Sets the audio asset to use for the puppet.
	 * @param aAudioAsset The audio asset to use.
	 */
	public final void setAudioAsset(AudioAsset aAudioAsset) {
		this.audioAsset = aAudioAsset;
	}
	/**
	 * Gets the file path for the audio asset.
	 * @return The audio file's absolute path.
	 */
	public final String getAudioFilePath() {
		String path = null;
		if( audioAsset != null ){
			// The file name is the unique id, a dot, then the extension; for example, id U with
			// extension m4a gives "U.m4a". A null asset or no file gives a null path.
			File f = ProjectStorage.getAudioFile( audioAsset.getCanonicalUniqueID() + "." + audioAsset.getExtension() );
			if (f != null) {
				path = f.getAbsolutePath();
			}
		}
		return path;
	}

	/**
	 * Gets the start time for the puppet.
	 * @return The start time.
	 */
	public final long getStartTime() {
		return startTime;
	}

	/**
	 * Sets the starting time for the puppet.
	 * @param startTime The time for when to start.
	 */
	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}
}
