/*
 * Exports a slide as a video file: it reads the chosen resolution and quality, sizes the puppet
 * views to the video's aspect ratio, starts the native encoder and captures the puppet view into
 * bitmaps at video size. tryStore performs setup in a fixed order, and setPaused starts a
 * RecordingThread bound to this recorder. That thread and main-thread code share the snapshot,
 * needsRedraw, paused and running fields. Pausing uses a ConditionVariable: pause closes it, stop
 * opens it, and waitIfPaused blocks on it. When the export ends, release, reset and restoreLayout
 * give the views back their project-view layout, and finish drops every reference.
 */
package com.obvotix.core.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.ConditionVariable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.mcie2.actions.DrawingPuppetPolicy;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.nativewrappers.BitmapUtilsNativeWrapper;
import com.obvotix.core.nativewrappers.VideoRecorderNativeWrapper;
import com.obvotix.core.nativewrappers.VideoUtilsNativeWrapper;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.recording.AnimationDeviceManager;
import com.obvotix.core.recording.RecordingControl;
import com.obvotix.core.recording.mcie2.trackmanagers.SoundPuppetTrackManager;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.utility.AspectFitTransforms;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.MediaUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.smartphones.display.ScreenLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CaptureControl and holds the per-export state, which stays valid until finish() nulls
 * it.
 */
public final class VideoRecorder implements CaptureControl {
	private static final String FILE_PREFIX = "file:";
	public static final int DEFAULT_FPS = 23;
	private static final float LOW_QUALITY_FACTOR = 6.05f;
	private static final int MEDIUM_QUALITY_FACTOR = 8;
	private static final float HIGH_QUALITY_FACTOR = 11.4f;
	private final int DEFAULT_WIDTH = 1024;
	private final int DEFAULT_HEIGHT = 768;

	RecordingControl recording = null;
	private static final String MOVIES_FOLDER = "ExplainEverything_Movies";

	private View projectView = null;
	ViewGroup puppetView = null;

	Context context = null;

	/**
	 * Set whenever a fresh capture is wanted; each capture path clears it once it has taken a
	 * bitmap.
	 */
	boolean needsRedraw = true;
    int videoWidth = 0;
    int videoHeight = 0;
	/**
	 * Latest captured frame at videoWidth x videoHeight, or null when captureSnapshot found
	 * nothing to redraw.
	 */
	Bitmap snapshot = null;

	RecordingThread exportThread = null;

	/**
	 * Volatile, so the false written by release() on the main thread is seen by other threads that
	 * read it.
	 */
	volatile boolean running = true;

	/**
	 * Created closed, so block() waits until stop() opens it; tryStore ends with stop() for that
	 * reason.
	 */
	ConditionVariable frameLock = null;

	boolean paused = false;

	/**
	 * These five tasks are only ever posted to handler; release() removes all of them so none runs
	 * after the export ends.
	 */
	final Runnable unpauseTask = new StartWaitTask(this);
	final Runnable captureTask = new StopWaitTask(this);
	final Runnable restoreTask = new FlushPendingTask(this);
	final Runnable fpsUpdateTask = new DurationTask(this);
	final Runnable resetTask = new DeleteTempFileTask(this);

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the recorder, so
	 * construction must happen on a Looper thread.
	 */
	Handler handler = new Handler();

	VideoRecorderListener listener;

	boolean layoutPending = true;

	/**
	 * Holds the "file:"-prefixed path produced by buildOutputPath and is passed as-is to the
	 * native encoder.
	 */
	String outputPath = "";

	/**
	 * Running mean of frame durations in milliseconds, kept by updateAverageFrameTime.
	 */
	float averageFrameTime = 0.0f;

	private boolean recordingActive = false;

	boolean withAudio = true;

	/**
	 * Stays -1 unless saveToolIndex found a drawing tool; restoreLayout acts only when it is not
	 * -1.
	 */
	private int savedToolIndex = -1;

    AudioMixdown exportState = null;
    
    /**
     * Does the same as clearTempFiles, but with package access.
     */
    static void deleteTempFiles() {
        ProjectStorage.clearTemporaryFiles();
    }

	public VideoRecorder(Context context, VideoRecorderListener listener) {
		this.context = context;
		this.listener = listener;
        exportState = new AudioMixdown();
		frameLock = new ConditionVariable();
	}

	@Override
	public final boolean tryStore(boolean withAudio, String outputPath) {
		recordingActive = true;
		averageFrameTime = 0;
		this.withAudio = withAudio;
		needsRedraw = true;
		updateSize();
		saveToolIndex();
		bindViews();
		layoutForOrientation();
		chooseOutputPath(outputPath);
		refreshDrawingTool();
		prepareBitmapPuppets();
		initEncoder();
		recording.setLength(0L);
		setDrawingModeFlag();
		layoutPending = true;
		stop();
		return true;
	}

	private void updateSize(){
		MCSize vs = readVideoSize();
		videoWidth = (int)vs.mWidth;
		videoHeight  = (int)vs.mHeight;
	}
	
	/**
	 * The setting holds width and height separated by a newline, for example "1280\n720" gives
	 * 1280 x 720. Values are parsed as floats and truncated, so "1280.0" also works. A value that
	 * does not parse falls back to 1024 x 768.
	 */
	private MCSize readVideoSize(){
		MCSize returnVal = new MCSize();
		String videoSize = AppSettings.getInstance(context).getExportVidResolutionValue();
		String[] wh = videoSize.split("\n");
		try {
			returnVal.mWidth = (int)Float.parseFloat(wh[0]);
			returnVal.mHeight = (int)Float.parseFloat(wh[1]);
		} catch (NumberFormatException e) {
			returnVal.mWidth = DEFAULT_WIDTH;
			returnVal.mHeight = DEFAULT_HEIGHT;
		}

		return returnVal;
	}

	private void saveToolIndex() {
		DrawingToolHost tool = CoreServices.getInstance().getProjectService().getPuppetManager().getDrawingTool();
		if (tool != null) {
			savedToolIndex = tool.getRecordedCount();
		}
	}

	private void bindViews() {
		ProjectService projectService = CoreServices.getInstance().getProjectService();

		// Look up animation device manager
		recording = projectService.getPuppetManager().getAnimationManager();
		Preconditions.checkNotNull(recording, "mAnimationDeviceManager is null");

		// Look up project view
		projectView = projectService.getProjectView();
		Preconditions.checkNotNull(projectView, "mProjectView is null");

		// Look up puppet view
		puppetView = projectService.getPuppetManager().getSlideLayout();
		Preconditions.checkNotNull(puppetView, "mMainPuppetView is null");
	}
	
	/**
	 * The four device-specific resolutions keep an identity screenMatrix and no relayout. Any
	 * other resolution is fitted, by width on tablets and by height elsewhere.
	 */
	private void layoutForOrientation() {
		boolean fitWidth = isCustomResolution();

		if (fitWidth) {
			if (DeviceUtils.isTablet())
			{
				layoutFitWidth();
			}
			else
			{
				layoutFitHeight();
			}
		} else {
			ScreenLayout.screenMatrix = new Matrix();
		}
	}
	
	private boolean isCustomResolution() {
		boolean fitWidth = true;
		VideoExportResolution resolution = AppSettings.getInstance(context).getExportVideoResolution();
		if(resolution == VideoExportResolution.VideoExportDeviceSpecificResolution1 ||
			resolution ==	VideoExportResolution.VideoExportDeviceSpecificResolution2 ||
		resolution == VideoExportResolution.VideoExportDeviceSpecificResolution3 ||
		resolution ==	VideoExportResolution.VideoExportDeviceSpecificResolution4)
			fitWidth = false;

		return fitWidth;
	}

	/**
	 * Keeps the view's width and derives the height from the video aspect. Example: a 1280x720
	 * video (aspect 1.777…) in a 1024-wide view gives h = 1024 / 1.777… = 576, so the views are
	 * laid out at 1024x576.
	 */
	private void layoutFitWidth() {
		float videoAspect = (float)videoWidth/(float)videoHeight;
		float backViewWidth = puppetView.getWidth();
		float backViewHeight = puppetView.getHeight();
		float projectionHeight = backViewWidth/videoAspect;
	
		float w =  backViewWidth;
		float h = projectionHeight;
	
		// fit the puppet view into the video's aspect ratio
		ScreenLayout.screenMatrix = MatrixUtils.toMatrix(AspectFitTransforms.computeFitTransform(backViewWidth, backViewHeight, w, h));

		if(!ExplainFiles.isExplainMode()){
			DrawingToolHost drawingTool = CoreServices.getInstance().getSlideItem().getDrawingTool();
			if ((drawingTool != null)&&(drawingTool.getView() != null)){
				drawingTool.getView().layout(0,0,(int)w,(int)h);
			}
		}
	
		puppetView.layout(0, 0, (int)w, (int)h);
	}

	/**
	 * Here the aspect is height over width, so the view's height is kept and the width becomes
	 * backViewHeight * videoWidth / videoHeight. Example: a 1280x720 video in a 600-high view
	 * gives 600 / 0.5625 = 1066.67, laid out as 1066x600.
	 */
	private void layoutFitHeight() {
		float videoAspect = (float)videoHeight/(float)videoWidth;
		float backViewWidth = puppetView.getWidth(); 
		float backViewHeight = puppetView.getHeight();
		float projectionWidth = backViewHeight/videoAspect;
	
		float w =  projectionWidth;
		float h = backViewHeight;
	
		// fit the puppet view into the video's aspect ratio
		ScreenLayout.screenMatrix = MatrixUtils.toMatrix(AspectFitTransforms.computeFitTransform(backViewWidth, backViewHeight, w, h));

		if(!ExplainFiles.isExplainMode()){
			DrawingToolHost drawingTool = CoreServices.getInstance().getSlideItem().getDrawingTool();
			if ((drawingTool != null)&&(drawingTool.getView() != null)){
				drawingTool.getView().layout(0,0,(int)w,(int)h);
			}
		}

		puppetView.layout(0, 0, (int)w, (int)h);
	}
	
	/**
	 * A null title gets a generated movie file name; either way buildOutputPath makes the name
	 * unique.
	 */
	private void chooseOutputPath(String outputPath) {
		if (outputPath != null) {
			this.outputPath = buildOutputPath(outputPath);
		} else {
			this.outputPath = buildOutputPath(MediaUtils.createMovieFileName());
		}
	}
	
	private void refreshDrawingTool() {
		DrawingToolHost drawingTool = CoreServices.getInstance().getProjectService().getPuppetManager().getDrawingTool();
		if (drawingTool != null && needsRedraw) {
			drawingTool.release();
			drawingTool.addDot();
		}
	}

	/**
	 * The native bitmap setup runs once before any puppet prepares, and only when a puppet list
	 * exists.
	 */
	static void prepareBitmapPuppets() {
		List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppets();
		if (puppets != null) {
			BitmapUtilsNativeWrapper.configure();
			for (Puppet puppet : puppets) {
				puppet.prepareRecording();
			}
		}
	}

	private static void setDrawingModeFlag() {
		CoreServices.getInstance().getProjectService().getPuppetManager().cancelRecording(true);
	}

	/**
	 * An empty project (duration 0) still gets a video whose length comes from the empty-slide
	 * time setting, converted to frames. The third initialize argument depends on whether the
	 * animation rate is exactly 30 fps.
	 */
	private void initEncoder() {
		long frameCount = CoreServices.getInstance().getProjectService().getDuration();
		if (frameCount == 0) {
			float emptySlideDuration = AppSettings.getInstance(context).getEmptySlideCompressionTime();
			frameCount = TimeFormat.toFrameCount(emptySlideDuration);
		}

		long bitrate = computeBitrate();

		if (AnimationDeviceManager.getFramesPerSecond() == 30f)
			VideoRecorderNativeWrapper.initialize(frameCount, bitrate, 300);
		else
			VideoRecorderNativeWrapper.initialize(frameCount, bitrate, 303);

		VideoRecorderNativeWrapper.startVideo(outputPath, videoWidth, videoHeight);
	}

	/**
	 * Bitrate is the pixel area times a quality factor. Example: 1024x768 = 786432 pixels gives
	 * 4757913 (low), 6291456 (medium) or 8965324 (high). A quality matching none of the three
	 * yields 0.
	 */
	private long computeBitrate() {
		VideoExportQuality quality = AppSettings.getInstance(context).getExportVidQuality();
		int bitrate = 0;
		MCSize size = readVideoSize();
		int areaSize = (int)(size.mWidth * size.mHeight);

		if (quality == VideoExportQuality.VideoExportQualityLow) {
			bitrate = (int)(areaSize * LOW_QUALITY_FACTOR);
		} else if (quality == VideoExportQuality.VideoExportQualityMedium) {
			bitrate = areaSize * MEDIUM_QUALITY_FACTOR;
		} else if (quality == VideoExportQuality.VideoExportQualityHigh) {
			bitrate = (int)(areaSize * HIGH_QUALITY_FACTOR);
		}
		return bitrate;
	}

	private static void pausePuppets() {
		List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppets();
        if (puppets != null) {
            for (Puppet puppet : puppets) {
                puppet.pause();
            }
        }
	}

	/**
	 * Files go to DCIM/ExplainEverything_Movies. If "title.mp4" exists, the loop tries
	 * "title_1.mp4", then "title_2.mp4" and so on until a name is free. The result carries the
	 * "file:" prefix.
	 */
	private static String buildOutputPath(String title) {
		String moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator
				+ MOVIES_FOLDER + File.separator;

		File moviesDir = new File(moviesPath);

		if (!moviesDir.exists()) {
			moviesDir.mkdirs();
		}

		File outputFile = new File(moviesPath + title + ".mp4");
		int i = 1;
		while(outputFile.exists()){
			String appendage = "_" + String.valueOf(i);
			String newTitle = title + appendage;

			outputFile = new File(moviesPath + newTitle + ".mp4");
			i++;
		}

		return FILE_PREFIX + outputFile.getAbsolutePath();
	}

    @Override
	public final void setPaused(boolean paused) {
		this.exportThread = new RecordingThread(this, paused);
		this.exportThread.start();
	}

	@Override
	public final void start() {
		needsRedraw = true;
		bindViews();
		layoutForOrientation();
		recording.setLength(0L);
		prepareBitmapPuppets();
		setDrawingModeFlag();
		layoutPending = true;
	}

	/**
	 * Ends a pause: the recording thread blocked in waitIfPaused goes on.
	 */
	@Override
	public final void stop() {
		this.paused = false;
		if (frameLock != null)
			frameLock.open();
	}

	@Override
	public final void pause() {
		// The lock is closed before paused becomes true, so a thread that sees paused set will
		// block rather than pass an open lock.
		if (frameLock != null)
			frameLock.close();
		paused = true;
	}

	@Override
	public final boolean isPaused() {
		return paused;
	}

	/**
	 * Puppets are moved into video space with screenMatrix for the capture and moved back with its
	 * inverse afterwards. Without the inverse, the on-screen slide would keep the export
	 * transform. A bitmap is taken only when the recording loops or a redraw is pending; otherwise
	 * snapshot becomes null.
	 */
	void captureSnapshot() {
		ProjectService cs = CoreServices.getInstance().getProjectService();

		recording.pause();

		applyMatrixToPuppets(ScreenLayout.screenMatrix);

		if (recording.isLooping() || needsRedraw) {
			needsRedraw = false;

			ArrayList<Puppet> drawingPuppets = new ArrayList<Puppet>();

			collectPuppets(drawingPuppets);

			snapshot = BitmapCapturer.getInstance().captureSized(puppetView, videoWidth, videoHeight);

			releasePuppets(drawingPuppets);
		} else {
			snapshot = null;
		}

		Matrix m = new Matrix();
		ScreenLayout.screenMatrix.invert(m);
		applyMatrixToPuppets(m);

		VideoRecorderListener frameListener = listener;
		cs.getProjectView().invalidate();
		frameListener.onFrameReady();
	}

	/**
	 * The same list is handed to releasePuppets after the capture, so the drawing puppets are
	 * present only while the bitmap is taken.
	 */
	private void collectPuppets(ArrayList<Puppet> drawingPuppets) {
		getCompressionManager().addDrawingPuppets(drawingPuppets, puppetView);
	}

	private void releasePuppets(ArrayList<Puppet> drawingPuppets) {
		needsRedraw = false;
		getCompressionManager().removeDrawingPuppets(drawingPuppets, puppetView);
	}

	/**
	 * While a redraw is pending, the drawing tool's view is rendered into a bitmap and added as a
	 * temporary ImageDrawingPuppet, so ink still being drawn appears in the snapshot. The new
	 * Point is (0,0), so that puppet sits at the view origin. It is removed and released after the
	 * capture, and the tool's alpha is set to 4 before it and 0 after.
	 */
	void snapshotWithPuppet() {
		applyMatrixToPuppets(ScreenLayout.screenMatrix);
		ImageDrawingPuppet puppet = null;

		if(needsRedraw){
			DrawingToolHost drawingTool = CoreServices.getInstance().getProjectService().getPuppetManager().getDrawingTool();

			if(drawingTool != null){
				Point loc = new Point();
				Bitmap toolView = BitmapCapturer.renderView(drawingTool.getView());
				if (toolView != null) {
					puppet = new ImageDrawingPuppet(context, toolView);
					puppetView.addView(puppet.getView());
					puppet.setTranslationX(loc.x);
					puppet.setTranslationY(loc.y);

					puppetView.invalidate();

					drawingTool.setAlpha(4);
				}
			}

			needsRedraw = false;
			snapshot = BitmapCapturer.getInstance().captureSized(puppetView, videoWidth, videoHeight);

			if (puppet != null) {
				puppetView.removeView(puppet.getView());
				puppet.release();
				
				if(drawingTool != null){
					drawingTool.setAlpha(0);
				}
			}
		}

		Matrix m = new Matrix();
		ScreenLayout.screenMatrix.invert(m);
		applyMatrixToPuppets(m);
	}

	/**
	 * Outside explain mode, each tracked drawing puppet is post-multiplied by the inverse of the
	 * given matrix. Every puppet in the slide's list is post-multiplied by the matrix itself.
	 * Passing screenMatrix and then its inverse therefore returns each puppet to its earlier
	 * matrix.
	 */
	private static void applyMatrixToPuppets(Matrix matrix) {
		if(!ExplainFiles.isExplainMode()){
			ArrayList<TrackedDrawingPuppet> dPuppets = CoreServices.getInstance().getSlideItem().getTrackedDrawingPuppets();
	
			// go through drawing puppets and update their display matrices
			if(dPuppets.size() > 0){
				for (TrackedDrawingPuppet dp : dPuppets) {
					ImageDrawingPuppet trackedDrawingPuppet = (ImageDrawingPuppet) dp.getImageDrawingPuppet();
					if (trackedDrawingPuppet != null) {
						Matrix m = trackedDrawingPuppet.getMatrix();
						Matrix invertMatrix = new Matrix();
	
						matrix.invert(invertMatrix);
						m.postConcat(invertMatrix);
	
						trackedDrawingPuppet.setMatrix(m);
					}
				}
			}
		}

		List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppets();
		if(puppets.size() > 0){
			for (Puppet puppet : puppets) {
				Matrix m = puppet.getMatrix();

				m.postConcat(matrix);

				puppet.setMatrix(m);
			}
		}
	}

	/**
	 * Clears the active flags and lays the slide layout back out to the project view's size. The
	 * drawing tool view is laid out at ScreenLayout.screenBreadth wide and the project view's
	 * height.
	 */
	void restoreLayout() {
		layoutPending = false;
		recordingActive = false;
		if (savedToolIndex != -1) {
			DrawingToolHost cTool = CoreServices.getInstance().getProjectService().getPuppetManager().getDrawingTool();
			if (cTool != null) {
				cTool.setAlpha(savedToolIndex);
			}
		}

		int pWidth = CoreServices.getInstance().getProjectService().getProjectView().getWidth();
		int pHeight = CoreServices.getInstance().getProjectService().getProjectView().getHeight();

		PuppetManager puppetManager = CoreServices.getInstance().getSlideItem();
		puppetManager.getSlideLayout().layout(0, 0, pWidth, pHeight);
		if ((puppetManager.getDrawingTool() != null)&&(puppetManager.getDrawingTool().getView() != null)){
			puppetManager.getDrawingTool().getView().layout(0, 0, ScreenLayout.screenBreadth, pHeight);
		}
	}

	/**
	 * Performs the same relayout as restoreLayout, but does not change any flags or tool alpha.
	 */
	private static void resetLayout() {
		int pWidth = CoreServices.getInstance().getProjectService().getProjectView().getWidth();
		int pHeight = CoreServices.getInstance().getProjectService().getProjectView().getHeight();

		PuppetManager puppetManager = CoreServices.getInstance().getSlideItem();
		puppetManager.getSlideLayout().layout(0, 0, pWidth, pHeight);
		if ((puppetManager.getDrawingTool() != null)&&(puppetManager.getDrawingTool().getView() != null)){
			puppetManager.getDrawingTool().getView().layout(0, 0, ScreenLayout.screenBreadth, pHeight);
		}
	}

	@Override
	public final void release() {
		if(exportState != null){
			exportState.finishMixing();
		}
		
		restoreLayout();

		CoreServices.getInstance().getSlideItem().setTouchesEnabled(false);

		if (handler != null) {
			handler.removeCallbacks(fpsUpdateTask);
			handler.removeCallbacks(resetTask);
			handler.removeCallbacks(restoreTask);
			handler.removeCallbacks(captureTask);
			handler.removeCallbacks(unpauseTask);
		}

		running = false;
	}

	/**
	 * The slide's frames are all in: the last snapshot is dropped.
	 */
	void finishEncoding() {
		snapshot = null;
	}

	/**
	 * The slide's recording thread is done with the encoder.
	 */
	void releaseEncoder() {
		exportThread = null;
	}

	@Override
	public final boolean isRecording() {
		return recordingActive;
	}

	/**
	 * substring(5) removes the five-character "file:" prefix, so the listener receives a plain
	 * file system path.
	 */
	void reportOutputPath() {
		if (listener != null) {
			listener.onError(outputPath.substring(5));
		}
	}

	@Override
	public final void setOutputPath(String storePath){
		File outputFile = new File(storePath);
		if(outputFile.exists())
			outputFile.delete();
	}

	@Override
	public final void reset() {
		VideoRecorderNativeWrapper.endVideo(outputPath);
		restoreLayout();
	}

	private static void clearTempFiles() {
		ProjectStorage.clearTemporaryFiles();
	}

	/**
	 * block() makes the calling thread wait until stop() opens the lock again; pause() closes it.
	 */
	void waitIfPaused() {
		if (paused && frameLock != null) {
			frameLock.block();
		}
	}

	/**
	 * Keeps a running mean, where count includes the current frame and must be at least 1.
	 * Example: an average of 40 ms over 2 frames and a third frame of 46 ms gives (80 + 46) / 3 =
	 * 42 ms. fpsUpdateTask is then posted to the handler's thread.
	 */
	void updateAverageFrameTime(long frameStart, long count) {
		long duration = System.currentTimeMillis() - frameStart;
		float previous = (count - 1) * averageFrameTime;
		averageFrameTime = (previous + duration) / count;
		handler.post(fpsUpdateTask);
	}

	/**
	 * Without audio the method returns before nextSound. When the recording has no name, only
	 * nextSound runs. The target length is the soundtrack length in frames. If the audio file is
	 * shorter, silent frames make up the difference; for example, a 100-frame track with 80 frames
	 * of audio gets 20 empty frames. In explain mode, a mixed "<id>_mixed.m4a" temporary file
	 * replaces the source when exportState marks that id true.
	 */
	void encodeAudioTrack() {
        if(!withAudio) return;

		int length = Integer.MAX_VALUE;

		String path = recording.getName();
		if(path != null){
			long soundTrackMs;
			if(ExplainFiles.isExplainMode()){
				soundTrackMs = getAudioPuppet().getAudioTrackManager().getMultimediaTrack().getSubtrack(0).mRange.mLength;
			}
			else{
				SoundPuppetTrackManager soundPuppetTrackManager = (SoundPuppetTrackManager) CoreServices.getInstance().getSlideItem().getSoundPuppet().getTrackManager();
				soundTrackMs = soundPuppetTrackManager.getCurrentTrackLength();
			}

			if(soundTrackMs >= 0){
				int soundTrackDur = TimeFormat.msToFrames(soundTrackMs);
				length = soundTrackDur;
			}

			int audioDur = VideoUtilsNativeWrapper.getAudioDuration(path);
			if(length > audioDur)
				VideoRecorderNativeWrapper.addEmptySoundFrames(length - audioDur);
			if(ExplainFiles.isExplainMode()){
				AudioPuppet audioPuppet = getAudioPuppet();
				
				String soundPath = path;
				if(audioPuppet != null &&
				   exportState.getFileStatus() != null &&
				exportState.getFileStatus().containsKey(audioPuppet.getCanonicalUniqueID()) &&
				(Boolean)exportState.getFileStatus().get(audioPuppet.getCanonicalUniqueID())){
					File mixedFile = ProjectStorage.getTemporaryFile(audioPuppet.getCanonicalUniqueID() + "_mixed.m4a");
					soundPath = mixedFile.getAbsolutePath();
				}
				VideoRecorderNativeWrapper.startSound(FILE_PREFIX + soundPath, length);
			}
			else{
				VideoRecorderNativeWrapper.startSound(FILE_PREFIX + path, length);
			}
		}
		VideoRecorderNativeWrapper.nextSound();
	}

	/**
	 * Reads the soundtrack length in milliseconds by the same rule encodeAudioTrack uses.
	 */
	private long audioTrackLength() {
		long soundTrackMs;
		if(ExplainFiles.isExplainMode()){
			soundTrackMs = getAudioPuppet().getAudioTrackManager().getMultimediaTrack().getSubtrack(0).mRange.mLength;
		}
		else{
			SoundPuppetTrackManager soundPuppetTrackManager = (SoundPuppetTrackManager) CoreServices.getInstance().getSlideItem().getSoundPuppet().getTrackManager();
			soundTrackMs = soundPuppetTrackManager.getCurrentTrackLength();
		}

		return soundTrackMs;
	}

	/**
	 * In explain mode, it returns the soundtrack at the recording's start frame, or throws if
	 * there is none. Outside explain mode, it returns null.
	 */
	final AudioPuppet getAudioPuppet(){
		AudioPuppet audioPuppet = null;
		if(ExplainFiles.isExplainMode()){
        	audioPuppet = CoreServices.getInstance().getSlideItem().getSoundtrackFamily().findSoundtrackAt(recording.getStartFrame());
        	if (audioPuppet == null) {
        		throw new NullPointerException("audioPuppet is null");
        	}
    	}
		return audioPuppet;
	}
	
	@Override
	public final void finish() {
		recording = null;
		context = null;
		handler = null;
		listener = null;
		puppetView = null;
		projectView = null;
		exportThread = null;
        exportState = null;
	}

	@Override
	public final void setRecording(boolean recording) {
		this.recordingActive = recording;
	}

    /**
     * The factory result is cast to DrawingPuppetPolicy, which captureSnapshot uses to add and
     * remove drawing puppets around a capture.
     */
    static DrawingPuppetPolicy getCompressionManager() {
        return (DrawingPuppetPolicy) HandlerFactory
                .createHandler(HandlerType.CompressionManager);
    }
}
