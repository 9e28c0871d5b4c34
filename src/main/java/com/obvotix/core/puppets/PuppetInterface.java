/*
 * Declares what a puppet exposes: its view and view size, a transform of scale, rotation,
 * translation and matrix with separate lock checks, visibility, start and removal frames,
 * rendering into a container, its graphic track manager, child puppets and a map of its state.
 */
package com.obvotix.core.puppets;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;

import java.util.Iterator;
import java.util.Map;

/**
 * Base puppet interface.
 * 
 */
public interface PuppetInterface {
	public int getVisibility();
	public float getScaleX();
	public float getScaleY();
	public Matrix getMatrix();
	public View getView();
	public int getViewWidth();
	public int getViewHeight();
	public void setStartFrame(long time);
	public void setMatrix(Matrix dstMatrix);
	public void setVisibility(int layer);
	public boolean hasView();
	/**
	 * Draws the puppet into the container for the given runtime, scale factor and clockwise
	 * rotation in radians, and reports whether it rendered.
	 */
	public boolean render(int currentRuntime, ViewGroup container, float scaleFactor,
			float rotateCWRadians, boolean alternateLayout, boolean realistic);
	public boolean isScaleLocked();
	public boolean isLocked();
	public float getTranslationX();
	public float getTranslationY();
	public int getIndex();
	public boolean isRotationLocked();
	public boolean isTranslationXLocked();
	public boolean isTranslationYLocked();
	public MCGraphicTrackManager getTrackManager();
	public void setTranslationX(float value);
	public float getViewTranslationX();
	public void setTranslationY(float value);
	public float getViewTranslationY();
	public void setScaleX(float scale);
	public void setScaleY(float scale);
	public void setRotation(float degrees);
	public void release();
	public long getStartFrame();
	public long getRemovalFrame();
	public void setRemovalFrame(long removalFrame);
	public Iterator<Puppet> getChildIterator();
	public Map<Object,Object> getMap();

}
