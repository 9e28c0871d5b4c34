/*
 * Holds the recorded drawing tracks of a puppet and links them to the image puppet that shows the
 * drawing. The track list is serialised with Simple XML under the name mTrackList and is paired
 * with a DrawingPuppetTrackManager. The constructor takes the manager's list, and after loading,
 * restoreContextDataSimpleXML builds a new manager around the loaded list. Track queries go
 * through the manager, while image refresh and visibility act on the puppet supplied by
 * onDrawingPuppetChanged. After release drops the manager, methods that use trackManager cannot be
 * called.
 */
package com.obvotix.core.puppets.drawing;

import android.graphics.Point;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ContextRestorer;
import com.obvotix.core.puppets.BasePuppet;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.PuppetEventListener;
import com.obvotix.core.puppets.PuppetInterface;
import com.obvotix.core.recording.mcie.DrawingTrack;
import com.obvotix.core.recording.mcie2.trackmanagers.DrawingPuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCTrackManager;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;

public final class TrackedDrawingPuppet 
extends BasePuppet implements ContextRestorer, PuppetEventListener {
	
	//-----------------------------------------------------------------------------------------------------
	// Protected Members
	//-----------------------------------------------------------------------------------------------------
	@ElementList(name = "mTrackList")
	protected ArrayList<DrawingTrack> trackList = null;
	
	//-----------------------------------------------------------------------------------------------------
	// Private Members
	//-----------------------------------------------------------------------------------------------------
	private ImageDrawingPuppet imageDrawingPuppet = null;
	private DrawingPuppetTrackManager trackManager = null;
	
	//-----------------------------------------------------------------------------------------------------
	// Constructor / Set Up
	//-----------------------------------------------------------------------------------------------------
	public TrackedDrawingPuppet() {
		
		this.trackManager = new DrawingPuppetTrackManager(this);
		// Stored in the serialised field, so the list written to XML is the one the manager
		// returned.
		this.trackList = trackManager.getTrackList();
		
	}
	
	//-----------------------------------------------------------------------------------------------------
	// Public Functions
	//-----------------------------------------------------------------------------------------------------
	public final MCTrackManager getTrackManager() {
		return this.trackManager;
	}
	
	@Override
	public final void onReset() {
		
		// Resets the slide's drawing tool, if there is one, by releasing it and then adding a dot.
		DrawingToolHost drawingToolHost = CoreServices.getInstance().getSlideItem().getDrawingTool();
		if (drawingToolHost != null) {
			
			drawingToolHost.release();
			drawingToolHost.addDot();
			
		}
	}
	
	public final boolean hasNoTracks() {
		return this.trackManager.isEmpty();
	}
	
	@Override
	public final void onDrawingPuppetChanged(ImageDrawingPuppet drawingPuppet) {
		this.imageDrawingPuppet = drawingPuppet;
	}
	
	public final PuppetInterface getImageDrawingPuppet() {
		return this.imageDrawingPuppet;
	}
	
	/**
	 * Shows the drawing's image puppet again (a track cut moves its end back to the cut).
	 */
	public final void restoreVisibility() {
		if (this.imageDrawingPuppet != null) {
			this.imageDrawingPuppet.setVisibility(View.VISIBLE);
		}
	}
	
	public final boolean isDisplayUpdated() {
		return this.trackManager.isDisplayUpdated();
	}
	
	@Override
	public final void onTimeChanged(long time) {
		// Timeline changes move the removal frame to the new time.
		this.setRemovalFrame(time);
	}
	
	public final void refreshImage() {
		if (this.imageDrawingPuppet != null) {
			
			// Hands the image puppet's own getReplacementBitmap result back to it at its current position.
			// Nothing happens until onDrawingPuppetChanged has supplied a puppet.
			this.imageDrawingPuppet.setImageWithPosition(imageDrawingPuppet.getReplacementBitmap(), new Point(
					(int) imageDrawingPuppet.getTranslationX(), (int) imageDrawingPuppet.getTranslationY()));
			
		}
	}
	
	@Override
	public final void restoreContextDataSimpleXML(ActivityContext clientData) {
		
		// A fresh manager replaces the one made in the constructor, because Simple XML has now
		// filled trackList from the stored data.
		this.trackManager = new DrawingPuppetTrackManager(this);
		this.trackManager.setTrackList(this.trackList);
		
	}
	
	/**
	 * Empties trackList, cleans up and drops the manager, and forgets the image puppet; the null
	 * checks let it run even if those fields were never set.
	 */
	public final void release( ) {
		
		if (this.trackList != null) {
			this.trackList.clear();
		}
		if (this.trackManager != null) {
			this.trackManager.cleanUp();
			this.trackManager = null;
		}
		
		this.imageDrawingPuppet = null;
		
	}
	
}
