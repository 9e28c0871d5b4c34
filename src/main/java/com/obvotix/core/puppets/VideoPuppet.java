/*
 * Shows a slide object that is either a video file played by MediaPlayer or a live camera preview,
 * drawn into a TextureView inside a container view. prepareSource (reached through isValid or
 * onResult) builds the asset, copies the file into project storage and opens the player or the
 * camera; onSurfaceTextureAvailable then prepares playback or starts the preview and reports the
 * result through PuppetCallback. Playback, seek and recording calls drive the player or a
 * MediaRecorder, post states to StateListeners on the UI thread and run a 500 ms ProgressUpdater
 * chain on the shared Handler. A stopped recording is reopened as video from the asset's file.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.nativewrappers.BitmapUtilsNativeWrapper;
import com.obvotix.core.nativewrappers.VideoUtilsNativeWrapper;
import com.obvotix.core.recording.mcie2.trackmanagers.MCVideoPuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCMultimediaState;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.project.loader.TransformState;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.VideoAsset;
import com.obvotix.core.export.SnapshotImageView;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.MediaUtils;
import com.obvotix.core.utility.ViewTransforms;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One object serves as the player's completion, error, info, seek and prepared listener and as the
 * texture view's surface listener, so every callback acts on the same fields.
 */
public class VideoPuppet extends Puppet implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnPreparedListener,
		TextureView.SurfaceTextureListener, ExtendedPuppet, TouchListener, TouchTarget
{
	public static final String VIDEO_PUPPET_NAME = "VideoPuppet";
	public static final String MC_VIDEO_PUPPET_TYPE = "MCVideoPuppet";
	/**
	 * Keys under which getMap stores the asset id, the current time and the volume.
	 */
	public static final String VIDEO_ASSET_KEY = "VideoAsset";
	public static final String CURRENT_TIME_ASSET_KEY = "CurrentTimeAsset";
	public static final String VOLUME_ASSET_KEY = "VolumeAsset";

	/**
	 * Set by setAsset and getOrCreateAsset; getMap writes it only when it is not null.
	 */
	private String assetId = null;

	/**
	 * Kept in the range 0 to 1 by setVolume and applied equally to the left and right channels of
	 * the player.
	 */
	private float volume = 0;
	/**
	 * Playback position in seconds; it is multiplied by 1000 wherever the player or the snapshot
	 * decoder needs milliseconds.
	 */
	float currentTime = 0;

	/**
	 * Created in setupViews; the player and the camera preview both draw into its SurfaceTexture.
	 */
	private SuspendableTextureView surfaceView = null;
	ViewGroup containerView = null;

	/**
	 * Set by placeControl and removed from the slide root when the object is suspended, so it may
	 * be null at any time.
	 */
	private View controlView = null;
	/**
	 * Last control translation, saved when the object is suspended and handed back through
	 * onPuppetMoved when it resumes.
	 */
	private float savedX = 0;
	private float savedY = 0;

	/**
	 * Area the control has to fit in; null until placeControl runs, and onTouch skips moving the
	 * control while it is null.
	 */
	private RectF bounds = null;

	VideoPuppetSource source;
	/**
	 * Created lazily by initSource, onSurfaceTextureAvailable or prepareRecorder; pause,
	 * completion and the release of the player or recorder remove its pending callbacks, which
	 * ends the ProgressUpdater chain.
	 */
	Handler handler = null;

	MediaPlayer mediaPlayer;
	IndexListener indexListener = null;
	PuppetCallback puppetCallback = null;
	ProgressListener progressListener = null;
	LinkedList<StateListener> stateListeners = new LinkedList<StateListener>();
	private VolumeSeekListener volumeSeekListener = null;
	private PuppetActionListener actionListener = null;

	private boolean looping = false;
	/**
	 * True from onSeekStarted until onSeekStopped; getPlaybackState reports Seeking while it is
	 * set.
	 */
	private boolean seeking = false;

	Camera camera = null;
	/**
	 * Preview size of the camera, taken from the settings string or the camera's parameters; it
	 * also sets the recording size and backs getVideoWidth and getVideoHeight when there is no
	 * player.
	 */
	private MCSize previewSize = null;

	MediaRecorder recorder = null;
	boolean recording = false;
	File outputFile = null;
	/**
	 * Wall-clock milliseconds at recording start; getCurrentPosition subtracts it when no player
	 * exists.
	 */
	private long recordStartTime = 0;
	/**
	 * -1 means no camera is chosen; otherwise it holds the facing constant used as the camera id,
	 * 0 for back and 1 for front, which initSource compares against.
	 */
	private int cameraId = -1;

	SnapshotImageView snapshotView = null;
	private Bitmap snapshot = null;

	/**
	 * True only after a successful prepare() on the current player; getDuration and seekTo check
	 * it and releasePlayer clears it.
	 */
	private boolean prepared = false;
	private String sourcePath;
	private TransformState transform = null;
	/**
	 * Result of the last prepareSource; while false, onSurfaceTextureAvailable goes straight to
	 * failure handling.
	 */
	private boolean sourceValid = true;

	/**
	 * Counts completion callbacks; see onCompletion for how it alternates.
	 */
	private int completionCount = 0;

	/**
	 * Leaves the source, asset and views unset; onResult fills them in, but only while surfaceView
	 * is still null.
	 */
	public VideoPuppet() {
		super(null);
		setType(MC_VIDEO_PUPPET_TYPE);
	}

	public VideoPuppet(Context context, String sourcePath, PuppetCallback callback,
			PuppetActionListener actionListener, VideoPuppetSource source)
	{
		super(context);

		// Both the path and the callback are required; actionListener and source may be null.
		if (sourcePath == null || callback == null)
			throw new NullPointerException("Parameter is null");

		this.sourcePath = new String(sourcePath);
		this.puppetCallback = callback;
		this.actionListener = actionListener;
		this.source = source;

		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// The volume is the current music stream level as a fraction of its maximum, e.g. level 6
		// of 15 gives 0.4; a negative level gives full volume and zero gives silence.
		if (currVol > 0)
			this.volume = (float) currVol / maxVol;
		else if (currVol < 0)
			this.volume = 1.0F;
		else
			this.volume = 0;
		
		setType(MC_VIDEO_PUPPET_TYPE);
		// The casts require trackManager to be the MCVideoPuppetTrackManager built by
		// initTrackManager.
		this.addStateListener((MCVideoPuppetTrackManager)this.trackManager);
		this.volumeSeekListener = (MCVideoPuppetTrackManager)this.trackManager;
		// controlView is still null here, so indexListener stays null until setIndexListener or
		// onResult sets it.
		this.indexListener = (IndexListener)this.controlView;
		this.transform = new TransformState();

		// Only a video file has a rotation read from its metadata; a camera gets its rotation from
		// setCameraOrientation.
		if (source == VideoPuppetSource.eVideoPuppetSource_Video) {
			this.transform.rotation = MediaUtils.getVideoRotation(this.sourcePath);
		}
	}

	@Override
	public final void registerInLayerMap(int layerIndex, Map<Class<? extends Puppet>, List<Puppet>> referenceMap)
	{
		// Adds this object at the front of the existing VideoPuppet list in the map, skipping it
		// if already listed; no list is created when the map lacks one.
		super.registerInLayerMap(layerIndex, referenceMap);
		
		if (referenceMap != null) {
			List<Puppet> puppetList = referenceMap.get(VideoPuppet.class);
			
			if (puppetList != null && !puppetList.contains(this))
				puppetList.add(0, this);
		}
	}

	/**
	 * Creates and sets up VideoPuppet specific track manager
	 */
	@Override
	protected final void initTrackManager() {
		//create and setup track manager
		this.trackManager = new MCVideoPuppetTrackManager(this);
	}

	/**
	 * Creates the texture view and the container view holding it
	 */
	private void setupViews() {
		// The texture view sits inside the container, and the container becomes boundView, so
		// whatever the base class does to boundView also moves the video.
		this.surfaceView = new SuspendableTextureView(this, this.context);
		this.containerView = new PuppetContainerView(this.context);
		this.containerView.addView(this.surfaceView);
		this.boundView = this.containerView;
	}

	/**
	 * Prepares the puppet's source - a video file or the camera
	 */
	public final boolean prepareSource() {

		// Returns false when the data source cannot be set, the camera cannot be opened or the
		// source type is unknown.
		boolean prepared = true;

		if (this.source.equals(VideoPuppetSource.eVideoPuppetSource_Video)) {

			setupViews();
			this.surfaceView.setSurfaceTextureListener(this);
			this.prepared = false;

			this.mediaPlayer = new MediaPlayer();
			this.mediaPlayer.setOnSeekCompleteListener(this);
			
			// The asset has to exist first: resolveSourcePath and getSourcePath both read its id
			// and extension.
			this.getOrCreateAsset();
			this.resolveSourcePath();

			try {
				// After resolveSourcePath this is the copy in project storage, not the path passed
				// to the constructor.
				this.mediaPlayer.setDataSource(this.getSourcePath());
			} catch (Exception e) {
				prepared = false;
				e.printStackTrace();
				
				// Only when the exception message contains this status text is the player
				// released; for other failures the player object is kept without a data source.
				if (e.getMessage().contains("status=0x80000000")) {
					this.releasePlayer();
				}
			}
		} else if (this.source.equals(VideoPuppetSource.eVideoPuppetSource_Camera)) {
			this.getOrCreateAsset();
			this.resolveSourcePath();
			// Opens a camera and returns its resolution string from the settings, or null when
			// neither camera has a high-quality profile.
			String previewSize = this.selectCamera();

			if (this.camera != null) {
				// The preview size must be set first: updateLayout sizes the asset from it, since
				// no player exists, and applyCameraParameters reads it.
				this.setPreviewSizeFromString(previewSize);
				this.updateLayout();
				this.applyCameraParameters();
				this.setupViews();
				this.surfaceView.setSurfaceTextureListener(this);
			} else {
				prepared = false;
				DialogUtils.showToast(R.string.videopuppet_init_error_camera_open_failed);
				// Resetting the id makes a later initSource pick a camera again through
				// selectCamera.
				this.cameraId = -1;
			}
		} else {
			prepared = false;
			new StringBuilder("Undefined VideoPuppet source type: ").append(this.source.toString());
			// Neither the surface callback nor initSource has a branch for Undef, so such an
			// object never opens a player or camera.
			this.source = VideoPuppetSource.eVideoPuppetSource_Undef;
		}

		return prepared;
	}

	@Override
	public final void setVisibility(int position) {
		super.setVisibility(position);
		
		// The control view follows the object's own visibility.
		setControlVisibility(position);
	}

	/**
	 * Sets system or custom camera orientation if needed
	 */
	private void setCameraOrientation(int orientation) {
		// On phones the display is always turned 90 degrees and the transform takes the given
		// angle, 90 for the back camera and 270 for the front; on tablets nothing changes. The
		// angle is later used as the recording orientation and the snapshot rotation.
		if (this.camera != null && !DeviceUtils.isTablet()) {
			this.camera.setDisplayOrientation(90);
			this.transform.rotation = (float)orientation;
		}
	}

	private String selectCamera() {
		String supportedVideoSize = null;

		// The back camera is preferred; the front one is used only if the back camera lacks a
		// high-quality camcorder profile, and with neither, the camera field is left unchanged.
		if (CamcorderProfile.hasProfile(Camera.CameraInfo.CAMERA_FACING_BACK, CamcorderProfile.QUALITY_HIGH))
		{
			this.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
			this.camera = openCamera(this.cameraId);
			supportedVideoSize = AppSettings.getCameraBackCurrRes();
			setCameraOrientation(90);
		} else if (CamcorderProfile.hasProfile(Camera.CameraInfo.CAMERA_FACING_FRONT, CamcorderProfile.QUALITY_HIGH)) {
			this.cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
			this.camera = openCamera(this.cameraId);
			supportedVideoSize = AppSettings.getCameraFrontCurrRes();
			setCameraOrientation(270);
		}

		return supportedVideoSize;
	}

	@Override
	public final void toggleControls() {
		if (this.controlView != null) {
			// Flips between visible and invisible and then re-centres the control under the
			// object.
			this.controlView.setVisibility((this.controlView.getVisibility() == View.VISIBLE) ? View.INVISIBLE
					: View.VISIBLE);
			this.updateControlPosition();
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		boolean valid = true;

		// prepareSource failed earlier, so resources are released and the failure is reported
		// later through handleSourceFailure.
		if (!this.sourceValid) {
			handleSourceFailure(this.source);
		} else {
			// No player and no camera means the source was released before, so initSource rebuilds
			// it; only a failure is reported from this branch.
			if (this.mediaPlayer == null && this.camera == null) {
				valid = initSource(surface);

				if (!valid) {
					if (this.puppetCallback != null) {
						this.puppetCallback.onPuppetLoaded(this, false,
								VideoPuppetSource.eVideoPuppetSource_Video);
					}
				}
			} else {
				if (this.source.equals(VideoPuppetSource.eVideoPuppetSource_Video)) {

					try {
						// The player from prepareSource already has its data source; listeners are
						// attached before the synchronous prepare.
						this.mediaPlayer.setOnErrorListener(this);
						this.mediaPlayer.setOnInfoListener(this);
						this.mediaPlayer.setOnCompletionListener(this);
						this.mediaPlayer.setOnSeekCompleteListener(this);
						this.mediaPlayer.setSurface(new Surface(surface));
						this.mediaPlayer.prepare();
						this.prepared = true;
						// Starting and pausing at once leaves the player paused, and seekTo then
						// moves it to currentTime in milliseconds, e.g. 2.5 s gives 2500.
						this.mediaPlayer.start();
						this.mediaPlayer.pause();
						this.mediaPlayer.seekTo((int)(this.currentTime * 1000));
						this.mediaPlayer.setVolume(this.volume, this.volume);
						new StringBuilder("JoDo_seek position_: ").append(mediaPlayer.getCurrentPosition());

						// The duration is refreshed from the prepared player; the size is taken
						// from the player only when the stored size has a zero side.
						if (this.asset != null) {
							//get duration
							((VideoAsset)this.asset).setDuration(this.getDuration());

							//get size
							if (((VideoAsset)this.asset).getWidth() == 0 || ((VideoAsset)this.asset).getHeight() == 0)
								((VideoAsset)this.asset).setSize(getVideoWidth(), getVideoHeight());
						}

						int assetWidth = ((VideoAsset)this.asset).getWidth();
						int assetHeight = ((VideoAsset)this.asset).getHeight();
						
						// Both views take the asset's pixel size; a zero side is reported to the
						// callback as a failed load.
						this.surfaceView.layout(0, 0, assetWidth, assetHeight);
						this.containerView.layout(0, 0, assetWidth, assetHeight);

						if (this.puppetCallback != null) {
							if (assetWidth == 0 || assetHeight == 0) {
								this.puppetCallback.onPuppetLoaded(this, false,
										VideoPuppetSource.eVideoPuppetSource_Video);
							} else {
								// Clearing an existing handler drops any progress updates left
								// from an earlier player.
								if (this.handler == null) {
									this.handler = new Handler();
								} else {
									this.handler.removeCallbacksAndMessages(null);
								}
	
								this.puppetCallback.onPuppetLoaded(this, true,
										VideoPuppetSource.eVideoPuppetSource_Video);
							}
						}
					} catch (IllegalStateException e) {
						// A failed prepare or seek releases the player and posts a deferred
						// failure report.
						e.printStackTrace();
						handleSourceFailure(VideoPuppetSource.eVideoPuppetSource_Video);
					} catch (IOException e) {
						e.printStackTrace();
						handleSourceFailure(VideoPuppetSource.eVideoPuppetSource_Video);
					}
				} else if (this.source.equals(VideoPuppetSource.eVideoPuppetSource_Camera)) {
					try {
						// updateLayout runs before layout so the asset size matches the preview,
						// with sides swapped on phones.
						this.updateLayout();
						int assetWidth = ((VideoAsset)this.asset).getWidth();
						int assetHeight = ((VideoAsset)this.asset).getHeight();

						this.surfaceView.layout(0, 0, assetWidth, assetHeight);
						this.containerView.layout(0, 0, assetWidth, assetHeight);
						new StringBuilder("VideoPreapare width: ").append(assetWidth).append(", height: ")
								.append(assetHeight);
						new StringBuilder("Texture width: ").append(width).append(", height: ")
								.append(height);
						this.camera.setPreviewTexture(surface);
						this.camera.startPreview();

						if (this.puppetCallback != null) {
							this.puppetCallback.onPuppetLoaded(this, true,
									VideoPuppetSource.eVideoPuppetSource_Camera);
						} else {
							// Without a callback the camera is released right after its preview
							// starts.
							releaseCamera();
						}
					} catch (Exception e) {
						new StringBuilder("Unable to set display surface in Camera device: ").append(e.getMessage());
						// Any preview failure shows a toast, releases the camera and posts a
						// deferred failure report.
						DialogUtils.showToast(R.string.videopuppet_init_error_camera_preview_failed);
						handleSourceFailure(VideoPuppetSource.eVideoPuppetSource_Camera);
					}
				}
			}
		}
	}

	private void handleSourceFailure(VideoPuppetSource source) {
		// Frees only the resource that matches the failed source, then posts a
		// DeferredLoadRunnable to CoreServices so the callback hears of the failure after the
		// current call returns; nothing is posted without a callback.
		if (source == VideoPuppetSource.eVideoPuppetSource_Video) {
			this.releasePlayer();
		} else if (source == VideoPuppetSource.eVideoPuppetSource_Camera) {
			this.releaseCamera();
		}

		if (this.puppetCallback != null) {
			CoreServices.getInstance().post(new DeferredLoadRunnable(this, this, source));
		}
	}

	private void updateLayout() {
		// For a camera the duration is 0, because getDuration needs a prepared player.
		if (this.asset != null) {
			((VideoAsset)this.asset).setDuration(this.getDuration());

			// Phones swap the sides because the camera display is turned 90 degrees, e.g. a
			// 1280x720 preview gives a 720x1280 asset.
			if (DeviceUtils.isTablet()) {
				((VideoAsset)this.asset).setSize(this.getVideoWidth(), this.getVideoHeight());
			} else {
				((VideoAsset)this.asset).setSize(this.getVideoHeight(), this.getVideoWidth());
			}

			((VideoAsset)this.asset).setTransform(this.transform);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Frees the player, or the recorder and camera, so nothing keeps drawing into a texture
		// that is going away.
		if (this.source.equals(VideoPuppetSource.eVideoPuppetSource_Video)) {
			this.releasePlayer();
		} else if (this.source.equals(VideoPuppetSource.eVideoPuppetSource_Camera)) {
			this.releaseRecorder();
			this.releaseCamera();
		}

		if (this.controlView != null) {
			this.controlView.setVisibility(View.GONE);
		}

		// Returning true tells the TextureView to release the SurfaceTexture itself.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * Switches to video and reopens a player on the asset's file inside the existing texture, as
	 * stopRecording does; on an exception it only prints the trace and no event is sent.
	 */
	private void reloadPlayer() {
		this.source = VideoPuppetSource.eVideoPuppetSource_Video;

		try {
			if (this.mediaPlayer == null) {
				this.mediaPlayer = new MediaPlayer();
			} else {
				this.mediaPlayer.reset();
			}
			
			this.mediaPlayer.setDataSource(this.getSourcePath());
			this.mediaPlayer.setSurface(new Surface(this.surfaceView.getSurfaceTexture()));
			this.mediaPlayer.prepare();
			this.prepared = true;

			if (this.puppetCallback != null)
				this.puppetCallback.onPuppetEvent(this);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		} catch (SecurityException ex) {
			ex.printStackTrace();
		} catch (IllegalStateException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void releaseRecorder() {
		if (this.recorder != null) {
			try {
				// stop throws when the recorder never started; that is ignored so the finally
				// block still resets, releases and clears the recorder.
				this.recorder.stop();
			} catch (IllegalStateException e) {
			} finally {
				this.recorder.reset();
				this.recorder.release();
				this.recorder = null;
			}
		}
		// Removing the handler's callbacks ends the ProgressUpdater chain started by
		// startRecording.
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
	}

	private void releaseCamera() {
		if (this.camera != null){
			// The preview is stopped before the camera is released, and the field is cleared so
			// other code sees no camera.
			this.camera.stopPreview();
			this.camera.release();
			this.camera = null;
		}
	}

	private void releasePlayer() {
		if (this.mediaPlayer != null) {
			try {
				// A reset in a bad player state is ignored; release and clearing the field always
				// run in the finally block.
				this.mediaPlayer.reset();
			} catch (IllegalStateException e) {
			} finally {
				this.mediaPlayer.release();
				this.mediaPlayer = null;
				
				if (this.handler != null) {
					this.handler.removeCallbacksAndMessages(null);
				}
			}
			// Clearing prepared makes getDuration return 0 and seekTo skip the player until a new
			// one is prepared.
			this.prepared = false;
		}
	}

	@Override
	public final boolean render(int slidePlaybackPosition, ViewGroup rootView, float duration,
			float scale, boolean synchronized_, boolean firstTime)
	{
		// These come from the player or the preview size and are 0 while unknown.
		int width = this.getVideoWidth();
		int height = this.getVideoHeight();
		new StringBuilder("Video width: ").append(width).append(", height: ").append(height);

		// A zero side falls back to the asset size, or to 640x480 when there is no asset.
		if (width == 0 || height == 0) {
			if (this.asset != null) {
				width = ((VideoAsset)this.asset).getWidth();
				height = ((VideoAsset)this.asset).getHeight();
			} else {
				width = 640;
				height = 480;
			}
		}

		// Both the texture view and the container get the same size before the base class renders.
		this.surfaceView.layout(0, 0, width, height);
		this.boundView.layout(0, 0, width, height);

		return super.render(slidePlaybackPosition, rootView, duration, scale, synchronized_,
				firstTime);
	}

	/**
	 * Copies the file at sourcePath into project video storage under the asset's id and extension
	 * unless the source is missing or the target already exists, then points sourcePath at the
	 * storage path in either case.
	 */
	private void resolveSourcePath() {

		if (this.sourcePath != null) {

			File src = new File(this.sourcePath);
			String assetId = this.asset.getCanonicalUniqueID();
			String type = this.asset.getExtension();
			type = (type == null) ? ".mp4" : type;

			String toPath = toLocalPath(assetId + "." + type);

			if (toPath != null) {
				File dst = new File(toPath);

				if (src.exists()) {
					if (!dst.exists()) {
						FileUtils.copyFile(src, dst);
					}
				}

				this.sourcePath = toPath;
			}
		}
	}

	/**
	 * Maps a file name to its full path in the project's video storage.
	 */
	private static String toLocalPath(String fileName) {
		return ProjectStorage.getVideoFile(fileName).toString();
	}

	public final String getSourcePath() {

		// The asset must be set first: the path is always rebuilt from the asset's id and
		// extension, not taken from the sourcePath field.
		if (this.asset == null)
			throw new NullPointerException("mAsset is null");

		String uuid = this.asset.getCanonicalUniqueID();
		String type = this.asset.getExtension();
		type = (type == null) ? ".mp4" : type;

		return ProjectStorage.getVideoFile(uuid + "." + type).toString();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// every second completion callback is ignored
		this.completionCount++;
		// Only odd-numbered completions go on: the second resets the counter to 0 and returns.
		if (this.completionCount == 2) {
			this.completionCount = 0;
			return;
		}
		
		try {
			// A looping player is left alone; otherwise listeners hear Pause, the time goes back
			// to 0, progress updates stop and the index listener gets the duration truncated to
			// whole seconds, e.g. 12.7 becomes 12.
			this.looping = mp.isLooping();

			if (!this.looping) {
				if (this.stateListeners != null) {
					this.notifyState(MCMultimediaState.MCMultimediaStatePause);
				}

				this.currentTime = 0F;
				if (this.handler != null) {
					this.handler.removeCallbacksAndMessages(null);
				}
				
				if (this.indexListener != null) {
					this.indexListener.onIndexDeselected((int)this.getDuration());
				}
			}
		} catch (IllegalStateException exc) {
			new StringBuilder("Video prepare after completion failed: ").append(exc.getMessage());
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// Only a looping player is restarted here, and its progress updates are scheduled
			// again.
			if (this.looping) {
				mp.setLooping(this.looping);
				mp.start();
	
				if (this.handler != null) {
					this.handler.postDelayed(new VideoPuppet.ProgressUpdater(), 500);
				}
			}
		} catch (IllegalStateException exc) {
			new StringBuilder("Video prepare after completion failed: ").append(exc.getMessage());
		}
	}

	private void clearPuppetCallback() {
		this.puppetCallback = null;
	}

	public final void setPuppetCallback(PuppetCallback callback) {
		this.puppetCallback = callback;
	}

	@Override
	public boolean onTouch(View viewIn, MotionEvent event) {
		boolean processed;
		// The mask strips the pointer index so multi-touch moves compare equal to ACTION_MOVE.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// A locked object swallows every touch without moving.
		if (isLocked()) {
			processed = true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Translation is read before and after the base class handles the move; the control is
			// repositioned only if the object actually moved.
			float dx = getTranslationX();
			float dy = getTranslationY();
			processed = super.onTouch(viewIn, event);

			if (this.controlView != null && this.bounds != null) {
				if (dx != getTranslationX()  || dy != getTranslationY()) {
					PointF cp = this.computeControlPosition();

					if (cp != null) {
						if (DeviceUtils.isTablet()) {
							// Each axis is applied only if the control fits, horizontally between
							// bounds.left and bounds.right, vertically between 0 and
							// bounds.bottom; otherwise that axis keeps its old value, e.g. x 850
							// with width 200 and right 1000 stays unmoved.
							if (cp.x >= this.bounds.left && cp.x + this.controlView.getWidth() <= this.bounds.right) {
								this.controlView.setTranslationX(cp.x);
							}
						} else if (!DeviceUtils.isTablet()) {
							if (cp.x >= this.bounds.left && cp.x + this.controlView.getWidth() <= this.bounds.right) {
								this.controlView.setTranslationX(cp.x);
							}
						} else {
							if (cp.x >= 0 && cp.x + this.controlView.getWidth() <= this.bounds.bottom) {
								this.controlView.setTranslationX(cp.x);
							}
						}

						if (DeviceUtils.isTablet()) {
							if (cp.y >= 0 && cp.y + this.controlView.getHeight() <= this.bounds.bottom) {
								this.controlView.setTranslationY(cp.y);
							}
						} else if (!DeviceUtils.isTablet()) {
							if (cp.y >= 0 && cp.y + this.controlView.getHeight() <= this.bounds.bottom) {
								this.controlView.setTranslationY(cp.y);
							}
						} else {
							if (cp.y >= this.bounds.left && cp.y + this.controlView.getHeight() <= this.bounds.right) {
								this.controlView.setTranslationY(cp.y);
							}
						}
					}
				}
			}
		} else {
			processed = super.onTouch(viewIn, event);
		}

		return processed;
	}

	private PointF computeControlPosition() {
		PointF position = null;

		// bounds must be set whenever controlView is, as placeControl does, because it is read
		// here without a check.
		if (this.controlView != null) {
			float maxX = this.bounds.right;
			float minX = 0;
			float controlMinY = 0;

			position = new PointF(0, 0);

			// maxX ends as the smallest corner x, capped at bounds.right, minX as the largest,
			// floored at 0, and controlMinY as the lowest corner edge.
			for (PointF pt : this.getCorners()) {
				if (pt.x < maxX)
					maxX = pt.x;
				if (pt.x > minX)
					minX = pt.x;
				if (pt.y > controlMinY)
					controlMinY = pt.y;
			}

			// Both branches give the midpoint of the outer corner x values, e.g. 100 and 500 give
			// 300, or -100 and 500 give 200.
			float xPosition = (maxX < 0) ? ((Math.abs(maxX) + minX) * 0.5F) + maxX : ((Math
					.abs(maxX) + minX) * 0.5F);
			float yPosition = controlMinY;

			// The control is centred under the object, with its centre on the object's lower edge;
			// e.g. midpoint 300 and width 200 give x 200.
			position.x = xPosition - (this.controlView.getWidth() / 2);
			position.y = yPosition - (this.controlView.getHeight() / 2);
		}

		return position;
	}

	public final void updateControlPosition() {
		PointF position = this.computeControlPosition();

		if (position != null && this.controlView != null) {
			this.controlView.setTranslationX(position.x);
			this.controlView.setTranslationY(position.y);
			// Stored so a suspended object can restore the control at the same place.
			this.savedX = position.x;
			this.savedY = position.y;
		}
	}

	@Override
	public final float getCurrentPosition() {
		// -1 signals no source: no player and no recorder, or a player in the wrong state.
		float time = -1F;

		if (this.mediaPlayer != null) {
			try {
				time = this.mediaPlayer.getCurrentPosition() / 1000F;
			} catch (IllegalStateException exc) {
				new StringBuilder("Video get curr. position failed: ").append(exc.getMessage());
			}
		} else {
			if (this.recorder != null) {
				// While recording, the time is wall-clock elapsed seconds, e.g. 3500 ms gives 3.5.
				time = (System.currentTimeMillis() - this.recordStartTime) / 1000F;
			}
		}

		return time;
	}

	@Override
	public final float getDuration() {
		float duration = 0;

		if (this.mediaPlayer != null) {
			try {
				// An unprepared player gives 0 instead of calling getDuration, which would be
				// invalid in that state.
				if (this.prepared) {
					duration = this.mediaPlayer.getDuration() / 1000F;
				}
			} catch (IllegalStateException exc) {
				new StringBuilder("Video get duration failed: ").append(exc.getMessage());
			}
		}

		return duration;
	}

	@Override
	public final boolean isLooping() {
		boolean looping = false;

		if (this.mediaPlayer != null) {
			try {
				looping = this.mediaPlayer.isLooping();
				// The field is synced so onPrepared and initSource reuse the player's real loop
				// mode.
				this.looping = looping;
			} catch (IllegalStateException exc) {
				new StringBuilder("Video check loop mode failed: ").append(exc.getMessage());
			}
		}

		return looping;
	}

	@Override
	public final void onSeekStarted() {
		// Seeking is flagged only when a player exists, so getPlaybackState reports it.
		if (this.mediaPlayer != null) {
			if (this.stateListeners != null) {
				this.notifyState(MCMultimediaState.MCMultimediaStateSeeking);
			}
			this.seeking = true;
		}
	}

	@Override
	public final void seekTo(float time) {
		// Negative times, the current time and a missing player are ignored; a time past the end
		// is clamped, e.g. seeking to 12 s in a 10 s video goes to 10 s.
		if (time >= 0 && currentTime != time && this.mediaPlayer != null) {
			if (time >= this.getDuration()) {
				time = this.getDuration();
				currentTime = time;
			} else {
				currentTime = time;
			}

			try {
				// currentTime is kept even when the player is unprepared, so a later prepare seeks
				// there.
				if (this.prepared) {
					this.mediaPlayer.seekTo((int)(time * 1000));
					new StringBuilder("Video seek to done: ").append(time * 1000F);
				}
			} catch (IllegalStateException exc) {
				new StringBuilder("Video seek to: ").append(time).append(" failed: ").append(exc.getMessage());
			}
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public final void onSeekStopped() {
		if (this.mediaPlayer != null) {
			// The flag is cleared first so getPlaybackState returns Playing or Pause instead of
			// Seeking.
			this.seeking = false;
			MCMultimediaState state = this.getPlaybackState();

			if (this.stateListeners != null) {
				this.notifyState(state);
			}
		}
	}

	@Override
	public final void onVolumeSeekStarted() {
		// volumeSeekListener is the track manager, set in the constructor or onResult; the
		// no-argument constructor leaves it null until then.
		this.volumeSeekListener.volumeSeekStarted();
	}

	@Override
	public final void onVolumeSeekStopped() {
		this.volumeSeekListener.volumeSeekStopped();
	}

	@Override
	public final void setLooping(boolean looping) {
		if (this.mediaPlayer != null) {
			try {
				// Without a player the loop mode is not stored, so initSource applies whatever
				// looping held before.
				this.mediaPlayer.setLooping(looping);
				this.looping = looping;
				new StringBuilder("Loop to set: ").append(looping).append(", after_set: ").append(this.mediaPlayer.isLooping());
			} catch (IllegalStateException exc) {
				new StringBuilder("Video loop mode on failed: ").append(exc.getMessage());
			}
		}
	}

	@Override
	public final void play() {
		if (this.mediaPlayer != null) {
			try {
				this.mediaPlayer.start();
				// The completion listener is attached again at every start, and a progress update
				// runs after 500 ms when a handler exists.
				this.mediaPlayer.setOnCompletionListener(VideoPuppet.this);

				if (this.handler != null) {
					this.handler.postDelayed(new VideoPuppet.ProgressUpdater(), 500);
				}

				if (this.stateListeners != null) {
					this.notifyState(MCMultimediaState.MCMultimediaStatePlaying);
				}
			} catch (IllegalStateException exc) {
				new StringBuilder("Video start play failed: ").append(exc.getMessage());
			}
		}
	}

	@Override
	public final void pause() {
		if (this.mediaPlayer != null) {
			try {
				this.mediaPlayer.pause();

				if (this.handler != null) {
					// Removing callbacks stops the progress chain so no update fires while paused.
					this.handler.removeCallbacksAndMessages(null);
				}

				if (this.stateListeners != null) {
					this.notifyState(MCMultimediaState.MCMultimediaStatePause);
				}
			} catch (IllegalStateException exc) {
				new StringBuilder("Video pause failed: ").append(exc.getMessage());
			}
		}
	}

	@Override
	public final float getVolume() {
		return volume;
	}

	@Override
	public final void setVolume(float volume) {
		// Values outside 0 to 1 are ignored, e.g. 1.2 changes nothing; inside the range the value
		// is stored even without a player.
		if (volume >= 0 && volume <= 1.0F) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.setVolume(volume, volume);
			}
			this.volume = volume;
		}
	}

	@Override
	public final void setIndexListener(IndexListener listener) {
		this.indexListener = listener;
	}

	@Override
	public final int getVideoWidth() {
		int width = 0;

		// The player's own size wins; without a player the preview size is used, and 0 when
		// neither exists.
		if (this.mediaPlayer != null) {
			width = this.mediaPlayer.getVideoWidth();
		} else {
			if (this.previewSize != null) {
				width = (int)this.previewSize.mWidth;
			}
		}

		return width;
	}

	@Override
	public final int getVideoHeight() {
		int height = 0;

		if (this.mediaPlayer != null) {
			height = this.mediaPlayer.getVideoHeight();
		} else {
			if (this.previewSize != null) {
				height = (int)this.previewSize.mHeight;
			}
		}

		return height;
	}

	public final float getCurrentTime() {
		return this.currentTime;
	}

	/**
	 * Prepares the source of a newly inserted object (the video file's player or the camera) and
	 * tells whether it could be opened; the insert paths call it before adding the object.
	 */
	public final boolean isValid() {
		// Stored so onSurfaceTextureAvailable can report a failed source once the texture appears.
		this.sourceValid = this.prepareSource();
		return sourceValid;
	}

	public final VideoPuppetSource getSource() {
		return this.source;
	}

	public final void stopRecorder() {
		if (this.recorder != null) {
			try {
				// Stops the recorder without releasing it, clearing the recording flag or
				// notifying listeners.
				this.recorder.stop();
			} catch (IllegalStateException exc) {
			}
		}
	}

	public final boolean handleTouch(View viewIn, MotionEvent event) {
		return this.onTouch(viewIn, event);
	}

	/**
	 * Needs a non-null bounds: the new position is computed and clamped against it without a
	 * check.
	 */
	public final void placeControl(View control, RectF bounds, int controlWidth, int controlHeight) {

		if (control != null) {
			this.controlView = control;
			this.bounds = bounds;
			PointF position = this.computeControlPosition();

			// x is clamped into bounds.left to bounds.right minus the control width, e.g. 850 with
			// width 200 and right 1000 becomes 800.
			position.x = (position.x - (controlWidth / 2) >= this.bounds.left) ? (position.x - (controlWidth / 2))
					: this.bounds.left;
			position.x = (position.x + controlWidth <= this.bounds.right) ? position.x
					: (this.bounds.right - controlWidth);
			this.controlView.setTranslationX(position.x);
			// A negative top edge snaps to bounds.top, and the bottom edge is kept at or above
			// bounds.bottom.
			position.y = (position.y - (controlHeight / 2) >= 0) ? (position.y - (controlHeight / 2))
					: this.bounds.top;
			position.y = (position.y + controlHeight <= this.bounds.bottom) ? position.y
					: (this.bounds.bottom - controlHeight);
			this.controlView.setTranslationY(position.y);
		}
	}

	public final boolean isControlVisible() {
		return (this.controlView != null && this.controlView.getVisibility() == View.VISIBLE);
	}

	public final View getControlView() {
		return this.controlView;
	}

	@Override
	public final void switchCamera() {
		// Nothing changes while recording or without an open camera.
		if (!this.recording && this.camera != null) {
			this.releaseCamera();

			String supportedVideoSize = null;
			
			// Toggles between back and front; any id other than back, including -1, switches to
			// the back camera.
			if (this.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
				this.cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
				this.camera = openCamera(this.cameraId);
				supportedVideoSize = AppSettings.getCameraFrontCurrRes();
				setCameraOrientation(270);
			} else {
				this.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
				this.camera = openCamera(this.cameraId);
				supportedVideoSize = AppSettings.getCameraBackCurrRes();
				setCameraOrientation(90);
			}
			
			if (this.camera != null) {
				try {
					// Same order as prepareSource: preview size, then asset size, then layout,
					// parameters, and the preview on the existing texture.
					this.setPreviewSizeFromString(supportedVideoSize);
					this.updateLayout();

					int width = ((VideoAsset)this.asset).getWidth();
					int height = ((VideoAsset)this.asset).getHeight();

					this.surfaceView.layout(0, 0, width, height);
					this.containerView.layout(0, 0, width, height);
					this.applyCameraParameters();
					this.camera.setPreviewTexture(this.surfaceView.getSurfaceTexture());
					this.camera.startPreview();
				} catch (IOException e) {
					this.releaseCamera();
					new StringBuilder("Unable to set display surface in Camera device: ").append(e.getMessage());
				}
			} else {
				// A camera that fails to open leaves no camera and resets the id.
				this.cameraId = -1;
			}
		}
	}

	@Override
	public final void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	@Override
	public final void startRecording(boolean audio) {
		// A failed prepareRecorder leaves the recorder null, so nothing below runs.
		if (this.recorder == null) {
			this.prepareRecorder(audio);
		}

		if (this.recorder != null) {
			try {
				this.recorder.start();
				this.recordStartTime = System.currentTimeMillis();
				this.recording = true;

				if (this.handler != null) {
					this.handler.postDelayed(new VideoPuppet.ProgressUpdater(), 500);
				}

				if (this.stateListeners != null) {
					this.notifyState(MCMultimediaState.MCMultimediaStateRecording);
				}
			} catch (Exception e) {
				// A failed start shows a toast and reports Pause; the prepared recorder is kept.
				DialogUtils.showToast(R.string.videopuppet_init_error_multiply_camera_recorder_too_many_video_puppets);
				this.notifyState(MCMultimediaState.MCMultimediaStatePause);
			}
		}
	}

	@Override
	public final void stopRecording() {
		MediaRecorder recorder = this.recorder;

		try {
			if (recorder != null) {
				// The flag and progress updates stop before the recorder so no update reads a
				// stopping recorder.
				this.recording = false;

				if (this.handler != null) {
					this.handler.removeCallbacksAndMessages(null);
				}

				this.recorder.stop();
				this.releaseRecorder();
				// The camera is locked back after MediaRecorder used it, then released, since
				// playback replaces the preview.
				this.camera.lock();
				this.releaseCamera();
				this.notifyState(MCMultimediaState.MCMultimediaStatePause);
				// The recording was written to getSourcePath, so the object becomes a video and a
				// player opens on that same file in the existing texture.
				this.source = VideoPuppetSource.eVideoPuppetSource_Video;

				try {
					if (this.mediaPlayer == null) {
						this.mediaPlayer = new MediaPlayer();
					} else {
						this.mediaPlayer.reset();
					}
					this.mediaPlayer.setDataSource(this.getSourcePath());
					this.mediaPlayer.setSurface(new Surface(this.surfaceView.getSurfaceTexture()));
					this.mediaPlayer.prepare();
					this.prepared = true;

					if (this.puppetCallback != null)
						this.puppetCallback.onPuppetEvent(this);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (SecurityException ex) {
					ex.printStackTrace();
				} catch (IllegalStateException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		} catch (Exception exc) {
			new StringBuilder("Video stop recording failed: ").append(exc.getMessage());
		}
	}

	private boolean prepareRecorder(boolean audio) {

		boolean prepared = false;
		this.recorder = new MediaRecorder();
		// Unlocking hands the open camera to MediaRecorder, as Android requires before setCamera.
		this.camera.unlock();
		this.recorder.setCamera(this.camera);
		CamcorderProfile profile = CamcorderProfile.get(this.cameraId, CamcorderProfile.QUALITY_HIGH);

		try {
			// MediaRecorder needs sources set before the format and encoders; the audio path sets
			// both sources and lets setProfile set the rest.
			if (audio) {
				this.configureAudioRecording(profile);
			} else {
				this.configureVideoRecording(profile);
			}

			// The recording uses the preview size, so previewSize must be set before recording.
			this.recorder.setVideoSize((int)this.previewSize.mWidth, (int)this.previewSize.mHeight);

			if (!DeviceUtils.isTablet() && !DeviceUtils.isTablet()) {
				// On phones the stored rotation, 90 or 270, becomes the orientation hint written
				// to the file.
				this.recorder.setOrientationHint((int)this.transform.rotation);
			}

			String path = getSourcePath();

			VideoPuppet.this.outputFile = new File(path);
			VideoPuppet.this.outputFile.exists();
			// Output goes to the asset's storage path, which stopRecording later plays back.
			this.recorder.setOutputFile(path);
			this.recorder.prepare();

			if (this.handler == null) {
				this.handler = new Handler();
			} else {
				this.handler.removeCallbacksAndMessages(null);
			}

			prepared = true;

		} catch (IllegalStateException e) {
			new StringBuilder("IllegalStateException preparing MediaRecorder: ").append(e.getMessage());
			// On failure the recorder is released and cleared, so startRecording skips starting
			// it.
			this.releaseRecorder();
		} catch (IOException e) {
			new StringBuilder("IOException preparing MediaRecorder: ").append(e.getMessage());
			this.releaseRecorder();
		}

		return prepared;
	}

	private void configureAudioRecording(CamcorderProfile profile) {
		this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		this.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		if (profile != null) {
			// The profile's audio is replaced by mono, 44100 Hz, 192 kbps AAC before setProfile
			// applies format, video and audio settings at once.
			profile.audioChannels = 1;
			profile.audioSampleRate = 44100;
			profile.audioBitRate = 192000;
			profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
			this.recorder.setProfile(profile);
		} else {
			this.setEncodersDefault(true);
		}
	}

	private void configureVideoRecording(CamcorderProfile profile) {
		// Without audio only the video source is set, so format, encoder, bit rate and frame rate
		// are copied one by one from the profile.
		this.recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		if (profile != null) {
			this.recorder.setOutputFormat(profile.fileFormat);
			this.recorder.setVideoEncoder(profile.videoCodec);
			this.recorder.setVideoEncodingBitRate(profile.videoBitRate);
			this.recorder.setVideoFrameRate(profile.videoFrameRate);
		} else {
			this.setEncodersDefault(false);
		}
	}

	private void setEncodersDefault(boolean audio) {
		// Platform default format and encoders, used when no camcorder profile exists; the audio
		// variant also sets an audio encoder.
		if (!audio) {
			this.recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			this.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
		} else {
			this.recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			this.recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
		}
	}

	public final void setSurfaceSuppressed(boolean suppressed) {
		if (this.surfaceView != null) {
			// Passes the flag to the texture view; does nothing before setupViews.
			this.surfaceView.setSuppressed(suppressed);
		}
	}

	private static Camera openCamera(int cameraId) {
		Camera cam = null;

		try {
			// A camera that is in use or missing throws here, and the result is then null.
			cam = Camera.open(cameraId);
		} catch (RuntimeException exc) {
			new StringBuilder("Unable to open Camera device: ").append(exc.getMessage());
		}

		return cam;
	}

	@Override
	public final void setAnimationVisible(boolean suspend, boolean hard) {
		super.setAnimationVisible(suspend, hard);

		// Suspending frees the source and takes the control off the slide root, keeping its
		// position for the resume.
		if (suspend) {
			if (this.source.equals(VideoPuppetSource.eVideoPuppetSource_Video)) {
				this.releasePlayer();
			} else if (this.source.equals(VideoPuppetSource.eVideoPuppetSource_Camera)) {
				this.releaseRecorder();
				this.releaseCamera();
			}

			if (this.controlView != null) {
				this.savedX = this.controlView.getTranslationX();
				this.savedY = this.controlView.getTranslationY();
				ViewGroup parent = (ViewGroup)CoreServices.getInstance().findView(
						R.id.slide_root_layout);

				// The control is cleared only when the root layout is found; otherwise it stays
				// attached and set.
				if (parent != null) {
					parent.removeView(this.controlView);
					this.controlView = null;
				}
			}
		} else {
			// Resuming rebuilds the source in the existing texture; on success the callback
			// receives the saved control position.
			boolean valid = this.initSource(this.surfaceView.getSurfaceTexture());

			if (valid && this.puppetCallback != null)
				this.puppetCallback.onPuppetMoved(this, this.savedX, this.savedY);
		}
	}

	private boolean initSource(SurfaceTexture surface) {

		boolean valid = false;

		if (this.source.equals(VideoPuppetSource.eVideoPuppetSource_Video)) {
			try {
				// A new player is prepared synchronously and restored to the saved volume, loop
				// mode and time before reporting success.
				this.mediaPlayer = new MediaPlayer();
				this.mediaPlayer.setDataSource(this.getSourcePath());
				this.mediaPlayer.setSurface(new Surface(surface));
				this.mediaPlayer.prepare();
				this.prepared = true;
				this.mediaPlayer.start();
				this.mediaPlayer.pause();
				this.mediaPlayer.setVolume(this.volume, this.volume);
				this.mediaPlayer.setLooping(this.looping);
				this.mediaPlayer.setOnSeekCompleteListener(this);
				this.mediaPlayer.seekTo((int)(this.currentTime * 1000));

				if (this.handler == null) {
					this.handler = new Handler();
				} else {
					this.handler.removeCallbacksAndMessages(null);
				}

				valid = true;
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (SecurityException ex) {
				ex.printStackTrace();
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		} else {
			if (this.source.equals(VideoPuppetSource.eVideoPuppetSource_Camera)) {
				this.releaseCamera();

				String supportedVideoSize = null;
				
				// Reopens the camera chosen before, 0 back and 1 front, with its settings
				// resolution and orientation; any other id picks one through selectCamera.
				if (this.cameraId == 0) {
					this.camera = openCamera(this.cameraId);
					supportedVideoSize = AppSettings.getCameraBackCurrRes();
					setCameraOrientation(90);
				} else if (this.cameraId == 1) {
					this.camera = openCamera(this.cameraId);
					supportedVideoSize = AppSettings.getCameraFrontCurrRes();
					setCameraOrientation(270);
				} else {
					supportedVideoSize = selectCamera();
				}

				if (this.camera != null) {
					Camera.Parameters parameters = this.camera.getParameters();

					// With a settings resolution the closest supported preview size is applied;
					// without one, the camera's current preview size is kept as previewSize.
					if (supportedVideoSize != null) {
						this.setPreviewSizeFromString(supportedVideoSize);
						MCSize newPreviewSize = findBestPreviewSize((int)this.previewSize.mWidth,
								(int)this.previewSize.mHeight, parameters);
						parameters.setPreviewSize((int)newPreviewSize.mWidth,
								(int)newPreviewSize.mHeight);
						this.camera.setParameters(parameters);
					} else {
						this.previewSize = new MCSize(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
					}
				}

				if (this.camera != null) {
					try {
						this.camera.setPreviewTexture(surface);
						this.camera.startPreview();
						valid = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return valid;
	}

	private void setPreviewSizeFromString(String previewSizeString) {

		if (previewSizeString != null) {
			// Expects "WIDTHxHEIGHT", e.g. "1280x720" gives 1280 by 720; null leaves the old size,
			// and text without an x or with non-digits throws.
			String[] splitSize = previewSizeString.split("x");
			this.previewSize = new MCSize(Integer.parseInt(splitSize[0]), Integer.parseInt(splitSize[1]));
		}
	}

	private void applyCameraParameters() {
		Camera.Parameters parameters = this.camera.getParameters();

		// Autofocus is used only where the camera lists it.
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		
		// A zero side skips the preview size; a rejected parameter set releases the camera.
		if (this.previewSize.mWidth != 0 && this.previewSize.mHeight != 0) {
			MCSize newPreviewSize = findBestPreviewSize((int)this.previewSize.mWidth,
					(int)this.previewSize.mHeight, parameters);
			parameters.setPreviewSize((int)newPreviewSize.mWidth, (int)newPreviewSize.mHeight);

			try {
				this.camera.setParameters(parameters);
			} catch (Exception e) {
				this.releaseCamera();
			}
		}
	}

	private static MCSize findBestPreviewSize(int width, int height,
			Camera.Parameters parameters)
	{
		Camera.Size bestSize = null;
		float diff = Float.MAX_VALUE;
		// Picks the supported preview size whose aspect ratio is closest to width/height and that
		// fits within both the request and the preferred video size, or the request when there is
		// no preferred size.
		float ratio = ((float)width / (float)height);

		Camera.Size videoPrefSize = parameters.getPreferredPreviewSizeForVideo();
		MCSize maxSize = (videoPrefSize != null) ? new MCSize(videoPrefSize.width,
				videoPrefSize.height) : new MCSize(width, height);
		Camera.Size videoSize = null;

		for (Iterator<Camera.Size> iterator = parameters.getSupportedPreviewSizes().iterator(); iterator
				.hasNext();) {
			videoSize = iterator.next();
			float currentRatio = ((float)videoSize.width / (float)videoSize.height);

			// The strict comparison keeps the first size among equal ratios; e.g. request
			// 1280x720, preferred 1920x1080, supported 1920x1080, 1280x720 and 640x480 pick
			// 1280x720, since 1920 is too wide and 640x480 is farther in ratio.
			if (((Math.abs(currentRatio - ratio)) < diff) && (videoSize.width <= maxSize.mWidth)
					&& (videoSize.height <= maxSize.mHeight) && (videoSize.width <= width)
					&& (videoSize.height <= height)) {
				diff = Math.abs(currentRatio - ratio);
				bestSize = videoSize;
			}
		}

		// When nothing fits, the last size listed is used.
		bestSize = (bestSize != null) ? bestSize : videoSize;

		return new MCSize(bestSize.width, bestSize.height);
	}

	public final MCMultimediaState getPlaybackState() {
		MCMultimediaState state = MCMultimediaState.MCMultimediaStatePause;

		if (this.mediaPlayer != null) {
			try {
				// Seeking outranks playing; a player in a bad state reports Pause.
				state = (this.seeking) ? MCMultimediaState.MCMultimediaStateSeeking
						: (this.mediaPlayer.isPlaying()) ? MCMultimediaState.MCMultimediaStatePlaying
								: MCMultimediaState.MCMultimediaStatePause;
			} catch (IllegalStateException ex) {
			}
		} else {
			// With no player, an existing recorder means Recording.
			if (this.recorder != null) {
				state = MCMultimediaState.MCMultimediaStateRecording;
			}
		}

		return state;
	}

	@Override
	public final void addStateListener(StateListener listener)
	{
		// Duplicates are skipped, so a listener is notified once per change.
		if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	@Override
	public final void removeStateListener(StateListener listener)
	{
		stateListeners.remove(listener);
	}

	private void notifyState(MCMultimediaState state) {
		// Listeners run later on the UI thread through StateChangeNotifier, not inside the caller.
		CoreServices.getInstance().runOnUiThread2(new StateChangeNotifier(this, state));
	}

	public final void setControlVisibility(int visibility) {
		if (this.controlView != null) {
			this.controlView.setVisibility(visibility);
		}
	}

	@Override
	public Map<Object, Object> getMap()
	{
		Map<Object, Object> map = super.getMap();
		
		if (assetId != null)
			map.put(VideoPuppet.VIDEO_ASSET_KEY, assetId);

		// Time and volume are stored as boxed floats in seconds and in the 0 to 1 range.
		map.put(VideoPuppet.CURRENT_TIME_ASSET_KEY, this.currentTime);
		map.put(VideoPuppet.VOLUME_ASSET_KEY, this.volume);
		
		return map;
	}

	@Override
	public final void onResult(boolean resolved) {
		// Runs only before the views exist, so a second result does nothing.
		if (this.surfaceView == null)
		{
			super.onResult(resolved);
			
			boolean fileExists = true;
			String sourcePath = getSourcePath();
			
			if (sourcePath != null) {
				new File(sourcePath);
			}
			
			// An existing file makes the object a video; otherwise it is treated as a camera.
			fileExists = (sourcePath != null && new File(sourcePath).exists());

			source = fileExists ? VideoPuppetSource.eVideoPuppetSource_Video : VideoPuppetSource.eVideoPuppetSource_Camera;

			// The rotation and transform stored with the asset replace the default one.
			transform = ((VideoAsset)asset).getTransform();

			// Listeners and the animation link are wired only when the source opens; either way
			// sourceValid records the result.
			if (this.prepareSource()) {
				animationManager.setItsGraphicPuppet(this);
				addStateListener((MCVideoPuppetTrackManager)trackManager);
				this.volumeSeekListener = (MCVideoPuppetTrackManager)this.trackManager;
				this.indexListener = (IndexListener)this.controlView;
				this.sourceValid = true;
			} else {
				this.sourceValid = false;
			}
		}
	}

	@Override
	public final void setAsset(Asset value) {
		super.setAsset(value);
		// value must not be null; its id is kept for getMap.
		assetId = value.getCanonicalUniqueID();
	}

	private void setAssetId(String value) { assetId = value; }

	public final float getVideoRotation()
	{
		return transform.rotation;
	}

	@Override
	public final Asset getOrCreateAsset() {
		String type = null;

		// Creates an asset only once, from sourcePath: the file name without its extension becomes
		// the id and the extension the type.
		if (this.asset == null && this.sourcePath != null) {

			File asset = new File(this.sourcePath);
			String name = asset.getName();
			String uuid = null;

			if (name != null) {
				uuid = FileUtils.stripExtension(name);
				type = FileUtils.getExtension(name);
			}

			// The native duration in milliseconds becomes seconds; only a video file reads its
			// size from the file.
			float duration = VideoUtilsNativeWrapper.getDuration(this.sourcePath) / 1000.0F;
			MCSize size = new MCSize();
			
			if (this.source == VideoPuppetSource.eVideoPuppetSource_Video) {
				size = MediaUtils.getVideoSize(this.sourcePath);
			}

			this.asset = new VideoAsset(uuid, type, duration, (int)size.mWidth, (int)size.mHeight,
					this.transform);
			// The new asset is counted as used and registered with the project service.
			this.asset.incrementUseCount();
			this.assetId = this.asset.getCanonicalUniqueID();
			CoreServices.getInstance().getProjectService().addAsset(this.asset);
		}

		return this.asset;
	}

	public final void setCurrentTime(float currentTime) {
		// The cast drops the fraction, e.g. 3.7 becomes 3.0.
		this.currentTime = (int)currentTime;
	}

	public final void setVolumeValue(float volume) {
		// Unlike setVolume, neither checks the range nor updates the player.
		this.volume = volume;
	}

	@Override
	public final void release() {
		super.release();

		// Frees camera, recorder and player and drops the snapshot and view references.
		this.releaseCamera();
		this.releaseRecorder();
		this.releasePlayer();
		this.snapshot = null;
		this.snapshotView = null;
		this.surfaceView = null;
	}

	@Override
	public final Bitmap getBitmap() {
		// Copies the texture view's current frame.
		return this.surfaceView.getBitmap();
	}
	/**
	 * Creates and displays snapshot of video.
	 */
	@Override
	public final void showSnapshot() {

		// A camera has no file to decode, so snapshots apply only to video.
		if (this.source != VideoPuppetSource.eVideoPuppetSource_Camera) {
			this.snapshotView = new SnapshotImageView(this.context);
			this.snapshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			this.snapshotView.setPivotX(0F);
			this.snapshotView.setPivotY(0F);

			// Opens the file in the native decoder under this object's id; later frame calls use
			// the same id.
			BitmapUtilsNativeWrapper.prepareFile(this.getSourcePath(), this.getCanonicalUniqueID());
			
			if (this.boundView != null) {
				int index = ((ViewGroup)this.boundView).indexOfChild(this.surfaceView);
				
				// Inserting just after the texture view puts the snapshot on top of it.
				if (index >= 0) {
					((ViewGroup)this.boundView).addView(this.snapshotView, index + 1);
				}
			}

			this.ensureSnapshotBitmap();
			// Decodes the frame at currentTime in milliseconds, e.g. 2.5 s gives 2500, into the
			// reused bitmap.
			BitmapUtilsNativeWrapper.getBitmapAt(this.snapshot,
					(int)(this.currentTime * 1000F), this.getCanonicalUniqueID());
			this.layoutSnapshot();
		}
	}

	/**
	 * Hides and removes video snapshot from puppet container view.
	 */
	@Override
	public final void hideSnapshot() {
		
		if (this.source != VideoPuppetSource.eVideoPuppetSource_Camera) {
			// Closes the native file, removes the view on the UI thread and drops the bitmap so
			// the next snapshot allocates a new one.
			this.clearSnapshotCache();
			CoreServices.getInstance().getActivity().runOnUiThread(new ViewRemover(this));
			this.snapshot = null;
		}
	}

	@Override
	public final void prepareRecording() {
		// Opens the file in the native decoder before recording, as showSnapshot does.
		BitmapUtilsNativeWrapper.prepareFile(this.getSourcePath(), this.getCanonicalUniqueID());
	}
	
	private void clearSnapshotCache() {
		BitmapUtilsNativeWrapper.closeFile(this.getCanonicalUniqueID());
	}

	public final void seekSnapshot(int time) {
		if (this.source != VideoPuppetSource.eVideoPuppetSource_Camera) {
			// Moves the native decoder without drawing; refreshSnapshot then decodes the next
			// frame.
			BitmapUtilsNativeWrapper.seekFrame(this.getCanonicalUniqueID(), time);
		}
	}

	public final void refreshSnapshot() {
		
		if (this.source != VideoPuppetSource.eVideoPuppetSource_Camera) {
			// Requires showSnapshot first, since the snapshot view is used without a check.
			this.ensureSnapshotBitmap();
			BitmapUtilsNativeWrapper.getNextBitmap(this.snapshot, this.getCanonicalUniqueID());
			this.layoutSnapshot();
		}
	}

	private void ensureSnapshotBitmap() {
		if (this.snapshot == null) {
			// The bitmap takes the decoder's frame size and is reused until hideSnapshot drops it.
			this.snapshot = Bitmap.createBitmap(
					BitmapUtilsNativeWrapper.getWidth(this.getCanonicalUniqueID()),
					BitmapUtilsNativeWrapper.getHeight(this.getCanonicalUniqueID()),
					Bitmap.Config.ARGB_8888);
		}
	}

	private void layoutSnapshot() {
		Bitmap bitmapSnapshot = this.snapshot;
		int snapshotWidth = this.getVideoWidth();
		int snapshotHeight = this.getVideoHeight();

		// A non-zero rotation shows a rotated copy, not the decoded bitmap.
		if (transform.rotation != 0) {
			bitmapSnapshot = BitmapUtils.rotateBitmap(this.snapshot, (int)transform.rotation);
			this.snapshotView.setImageBitmap(bitmapSnapshot);
		}

		// Layout and image are refreshed only when both sides differ from the video size.
		if (this.snapshotView.getWidth() != snapshotWidth && this.snapshotView.getHeight() != snapshotHeight) {
			this.snapshotView.layout(0, 0, snapshotWidth, snapshotHeight);
			this.snapshotView.setImageBitmap(bitmapSnapshot);
		}
	}

	private void attachSnapshotView() {
		
		if (this.boundView != null) {
			// Inserts the snapshot view just above the texture view, as showSnapshot does.
			int index = ((ViewGroup)this.boundView).indexOfChild(this.surfaceView);
			
			if (index >= 0) {
				((ViewGroup)this.boundView).addView(this.snapshotView, index + 1);
			}
		}
	}

	private void removeSnapshotView() {
		// Removal is posted to the UI thread because view changes must happen there.
		CoreServices.getInstance().getActivity().runOnUiThread(new ViewRemover(this));
	}

	void discardSnapshot() {
		// Closes the native file for this object's id.
		BitmapUtilsNativeWrapper.closeFile(this.getCanonicalUniqueID());
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		new StringBuilder("onInfo: ").append(what).append(", details: ").append(extra);

		// Returning true marks the info as handled.
		return true;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
			// When the media server dies the player is released and the action listener is told.
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				this.releasePlayer();

				if (this.actionListener != null) {
					this.actionListener.onPuppetAction(this);
				}
				break;
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			default:
		}
		new StringBuilder("OnError: ").append(what).append(", details: ").append(extra);

		// Returning true marks the error handled, so the player does not call onCompletion.
		return true;
	}

    public final void autoFocus() {
    	// Focuses only a camera source; the result goes to AutoFocusListener and any failure is
    	// printed.
    	if (this.camera != null && this.source == VideoPuppetSource.eVideoPuppetSource_Camera) {
    		try {
    			this.camera.autoFocus(new AutoFocusListener(this));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }

    @Override
    public final void resetSize()
    {
    	// The size comes from the asset's pixel size limited by ViewTransforms, and the control is
    	// then re-centred.
    	this.size = (ViewTransforms.limitSize(((VideoAsset)this.asset).getWidth(),
    			((VideoAsset)this.asset).getHeight()));
    	this.updateControlPosition();
    }

	public final void stopRecordingIfActive() {
		// Stops only while recording.
		if (this.recording)
			stopRecording();
	}

	@Override
	public final void hideControls() {
		// INVISIBLE keeps the control's layout, unlike GONE when the surface is destroyed.
		if (controlView != null)
			controlView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Periodically reports the playback position while playing or recording.
	 */
	private class ProgressUpdater implements Runnable {
		@Override
		public void run() {
			// Each run posts a new updater 500 ms later while a progress listener exists,
			// reporting whole seconds, e.g. 4.9 becomes 4, except while recording; the chain ends
			// when the handler's callbacks are removed.
			if (VideoPuppet.this.progressListener != null) {
				if (VideoPuppet.this.recorder == null) {
					VideoPuppet.this.progressListener.onProgress((int)VideoPuppet.this.getCurrentPosition(), 0);
				}

				VideoPuppet.this.handler.postDelayed(new VideoPuppet.ProgressUpdater(), 500);
			}
		}
	}
}
