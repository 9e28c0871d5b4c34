package com.obvotix.core;

/**
 * What the project asks of the editor that shows it (MainActivity): tool buttons, playback and
 * recording controls, progress of a movie export and the end of loading.
 */
public interface ProjectHolder {

	void onTextToolEnabled();

	void setActiveTool(ToolType tool);

	void setShapeToolActive(boolean active);

	void refreshToolButtons();

	void notifyPuppetsChanged();

	void lockControls();

	void onPlaybackStopped();

	void onStopPressed();

	void onPlaybackFinished();

	void seekTo(long frame);

	void setLocked(boolean locked);

	/** The slide's playback moved to another slide: paused tells the play button's state. */
	void updatePlaybackState(boolean paused);

	void onSlidesReordered();

	void onRecordingStopped();

	void showProgress(boolean show);

	void onFrameReady();

	void setProgress(long progress);

	void onCompressionStarted();

	void onCaptureFinished();




	void onGoldenPlayFinished();

	void onGoldenPlayStopped();
}
