/*
 * Contract for driving a slide: play, stop and seek by milliseconds, add or remove animation
 * assets, and set visibility and lock state. CoreServices hands the project object out under this
 * type.
 */
package com.obvotix.core;

import android.view.View;

import com.obvotix.core.slides.files.paths.Asset;

public interface SlideController {
	void clearSlide();
	boolean isPlaying();
	void play();
	ToolType getTimeline();
	void stop();
	String getTitle();
	String getDescription();
	void addAnimation(Asset animation);
	void seekTo(long milliseconds);
	void removeAnimation(Asset animation);
	boolean hasName(String identifier);
	void setVisible(boolean isVisible);
	void setLocked(boolean isLocked);
}
