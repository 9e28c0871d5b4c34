/*
 * Collects slide operations whose two variants are chosen by explain mode, read once in the
 * constructor. Explain mode works through the canvas family's track manager, the template, the
 * soundtrack family and a single editable puppet; the other mode works on separate tracked drawing
 * puppets, the drawing tool and each puppet's own removal frame. Most methods act in one mode only
 * and return without effect in the other, so callers can call them unconditionally. Several throw
 * NullPointerException with a message when a slide, puppet or soundtrack is null, some regardless
 * of mode.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;
import com.obvotix.core.ToolType;
import com.obvotix.core.SlideController;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.mcie2.layers.CanvasFamily;
import com.obvotix.core.mcie2.layers.SoundtrackFamily;
import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.recording.AnimationDeviceManager;
import com.obvotix.core.recording.mcie2.MCZPositionChangeObservable;
import com.obvotix.core.tools.drawingtool.DrawingMode;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.utility.ExplainFiles;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Slide operations whose behaviour depends on explain mode.
 */
public final class SlideHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public SlideHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }

	/**
	 * Explain mode takes the rate from the project metadata's mFPS, so the project service must
	 * have metadata; the other mode always sets the fixed value below.
	 */
	public final void updateFrameRate() {
		if (legacyEnabled)
		{
			AnimationDeviceManager.setFramesPerSecond(CoreServices.getInstance().getProjectService().getMetadata().mFPS);
		}
		else
		{
			AnimationDeviceManager.setFramesPerSecond(30.030304f);
		}
	}

	/**
	 * Returns a new random UUID string outside explain mode and an empty string in explain mode.
	 * Old-format slide ids have no dashes (the converter inserts them, SlideshowConverter.assignSlideId).
	 */
	public final String createRandomUuid() {
		String uuid = "";
		if (!legacyEnabled){
			// Removing the four dashes turns the 36-character UUID text into 32 hex digits.
			uuid = UUID.randomUUID().toString().replace("-", "");
		}
		return uuid;
	}

	/**
	 * Returns first in explain mode and second otherwise; either may be null and is returned as
	 * is.
	 */
	public final String selectString(String first, String second){
		String out = "";
		if (legacyEnabled){
			out = first;
		}else{
			out = second;
		}
		return out;
	}
	
	/**
	 * Writes only in explain mode; template must not be null then.
	 */
	public final void setTemplateBackground(MCTemplate template, int color)
	{
		if(legacyEnabled)
		{
		    template.setBackgroundColor(new MCColor(color));
		}
	}
	
	/**
	 * Explain mode only; slide must then have a canvas family with a track manager.
	 */
	public final void updateHierarchyTrack(Slide slide, Puppet puppet){
		if(legacyEnabled)
		{
		    slide.getCanvasFamily().getTrackManager().updateHierarchyTrack(puppet);
		}
	}
	
	/**
	 * Outside explain mode captures a drawing puppet from the slide, adds it on top, starts its
	 * recording at the animation manager's start frame when the slide is recording, and marks the
	 * slide modified. Returns null in explain mode or when nothing was captured.
	 */
	public final ImageDrawingPuppet addImagePuppet(Slide slide, boolean replay) {
		ImageDrawingPuppet currentImage = null;
		if (!legacyEnabled)
		{
		    currentImage = slide.captureDrawingPuppet(replay);
		    if (currentImage != null)
		    {
		        slide.addPuppetOnTop(currentImage);
		        if (slide.getAnimationManager().isRecording())
		        {
		            currentImage.getTrackManager().startRecording(slide.getAnimationManager().getStartFrame());
		        }
		        slide.setModified(true);
		        slide.addPuppetOnTop(currentImage);
		    }
		}
		return currentImage;
	}
	
	/**
	 * Outside explain mode each puppet cuts its own tracks at time and only puppets is read; in
	 * explain mode the canvas track manager cuts them and only canvasFamily is read.
	 */
	public final void cutTracks(CanvasFamily canvasFamily, ArrayList<TrackedDrawingPuppet> puppets, long time)
	{
		if (!legacyEnabled)
		{
			for(TrackedDrawingPuppet puppet: puppets){	
				puppet.getTrackManager().cutTracks(time);
			}
		}
		else
		{
			canvasFamily.getTrackManager().cutTracks(time);
		}
		
	}
	
	/**
	 * Acts only outside explain mode and only with at least one puppet: it reinitialises the
	 * slide's drawing tool, releases tool and adds a dot, then enters drawing mode with touches
	 * off. tool must not be null then.
	 */
	public final void resetDrawingTool(Slide slide, ArrayList<TrackedDrawingPuppet> puppets, DrawingToolHost tool)
	{
		if (!legacyEnabled) {
			if (puppets.size() > 0) {
				slide.initDrawingTool();
				tool.release();
				tool.addDot();
				slide.setDrawingMode(DrawingMode.eDrawingMode_Drawing);
				slide.setTouchesEnabled(false);
			}
		}
	}
	
	public final void setSlideEnabled(Slide slide, boolean enabled){
		if (!legacyEnabled)
		{
			slide.updateDrawingPuppet(enabled);
		}
	}
	
	/**
	 * Outside explain mode ends drawing mode, then re-enters drawing or erasing with the tool's
	 * stroke count and width, falling back to 0 and 10 without a tool. Any other timeline tool
	 * type leaves drawing mode ended; controller must not be null.
	 */
	public final void applyDrawingTool(Slide slide,DrawingToolHost tool,SlideController controller){
		if (!legacyEnabled)
		{
			slide.endDrawingMode();
			int count = 0;
			if(tool != null){
				count = tool.getStrokeCount();
			}
			float width = 10.f;
			if(tool != null){
				width = tool.getStrokeWidth();
			}
			if(controller.getTimeline() == ToolType.DrawingTool)
			{
				slide.setDrawingModeWithValues(DrawingMode.eDrawingMode_Drawing, count, width);
			}
			else if(controller.getTimeline() == ToolType.ErasingTool)
			{
				slide.setDrawingModeWithValues(DrawingMode.eDrawingMode_Erasing, count, width);
			}
		}
	}
	
	/**
	 * Like removePuppetFromTrack below, does nothing unless cf is non-null and explain mode is on,
	 * and then raises no exception.
	 */
	public final void makeFrame(CanvasFamily cf, long frame){
		if(cf != null && legacyEnabled)
		{
			cf.getTrackManager().makeCurrentFrame(frame, false);
		}
	}
	
	public final void removePuppetFromTrack(CanvasFamily cf, Puppet puppet){
		if(cf != null && legacyEnabled)
		{
			cf.getTrackManager().removePuppetFromTrack(puppet);
		}
	}
	
	/**
	 * Explain mode only: observers are told only in play mode, and at frame 0 the initial frame is
	 * refreshed, which needs a non-null cf.
	 */
	public final void notifyPositionChange(MCZPositionChangeObservable obs, CanvasFamily cf, boolean playMode, long currentFrame){
		if(legacyEnabled)
		{
			if(obs!=null && playMode)
			{
				obs.notifyObservers();
			}
			if(currentFrame == 0)
			{
				cf.getTrackManager().updateInitialFrame();
			}
		}
	}
	
	/**
	 * Explain mode only: removes the animation for the puppet's asset from slideCntr; a null
	 * puppet, asset or controller skips the call.
	 */
	public final void attachSoundTrack(SlideController slideCntr, Puppet puppet){
		if(legacyEnabled)
		{
			if(puppet != null) {
				Asset resource = puppet.getAsset();
				if(resource != null) {
					if(slideCntr != null) {
						slideCntr.removeAnimation(resource);
					}	
				}
			}
		}
	}
	
	/**
	 * Explain mode only: trims the soundtrack family after frame and throws NullPointerException
	 * if the family is null; outside explain mode a null family is accepted.
	 */
	public final void seekSoundTrack(SoundtrackFamily soundtrackFamily, long frame){
		if(legacyEnabled)
		{
			if(soundtrackFamily !=null){
				soundtrackFamily.trimAfter(frame);
			}
			else
			{
				throw new NullPointerException("Sound track is null");
			}
		}
	}

	/**
	 * Deletes the first editable puppet and adds a default one if none is left.
	 */
	public final void removeSlideTrack(Slide slide){
		// Acts only in explain mode, where a null slide throws; outside it a null slide is
		// ignored. With no editable puppet nothing is removed or added.
		if(legacyEnabled)
		{
			if(slide != null) {
				DrawingPuppetHost puppet = slide.findFirstEditablePuppet();
				if(puppet != null) {
					// Read before the delete, so the replacement puppet gets the deleted puppet's
					// selected state (addDefaultPuppet selects it when true).
					boolean puppetCanAcceptInput = ((Puppet)puppet).isSelected(); 
					slide.confirmRemoval((Puppet)puppet);
					if(slide.findFirstEditablePuppet() == null) {
						slide.addDefaultPuppet(puppetCanAcceptInput);
					} 			
				}
			}
			else
			{
				throw new NullPointerException("Slide track is null");
			}	
		}
	}
	
	/**
	 * Throws for a null slide in either mode; outside explain mode the answer is always false.
	 */
	public final boolean hasSlideTrack(PuppetManager slide)
	{
		boolean hasEditable = false;
		if(slide != null)
		{
			if (legacyEnabled){
				hasEditable = slide.findFirstEditablePuppet() != null ? true : false;
			}
		}
		else
		{
			throw new NullPointerException("Slide is null");
		}
		return hasEditable;
	}
	
	/**
	 * Adds a default puppet, passing true, only in explain mode with enabled true and no editable
	 * puppet present; a null slide throws in either mode.
	 */
	public final void ensureSlideTrack(PuppetManager slide, boolean enabled){
		if(slide != null)
		{
			if(legacyEnabled)
			{
				if(enabled)
				{
					 if (slide.findFirstEditablePuppet()==null)
					 {
						 slide.addDefaultPuppet(true);
					 }
				}
			}
		}
		else
		{
			throw new NullPointerException("Slide is null");
		}
	}
	
	/**
	 * Starts at true. Explain mode asks the puppet's animation manager; otherwise it turns false
	 * once currentFrame reaches the removal frame, so removal frame 50 gives true at 49 and false
	 * at 50 or later. A null puppet throws.
	 */
	public final boolean shouldRemovePuppet(Puppet puppet, long currentFrame){
		boolean shouldRemovePuppet=true;
		if(puppet != null){
			if(legacyEnabled){
				shouldRemovePuppet = puppet.getTrackManager().getMCIEGraphicPuppetAnimationManager()
						.checkShouldRemovePuppetAfterCuttingTracks(currentFrame);
			}
			else
			{
				if(currentFrame >= puppet.getRemovalFrame())
				{
					shouldRemovePuppet = false;
				}
			}
		}
		else
		{
			throw new NullPointerException("Puppet is null");
		}
		return shouldRemovePuppet;

	}
	
	/**
	 * A puppet the slide reports as containing a LaserPointerPuppet is not removable in either
	 * mode. Outside explain mode the removal frame must also be above 0, so removal frame 0 gives
	 * false.
	 */
	private boolean isRemovablePuppet(Puppet puppet){
		boolean isRemovable = true;
		if(puppet != null){
			boolean containsLaserPointers = CoreServices.getInstance().getSlideItem().containsPuppetOfType(
					puppet,LaserPointerPuppet.class);
			if(legacyEnabled)
			{
				isRemovable = !containsLaserPointers;
			}
			else
			{
				isRemovable = puppet.getRemovalFrame() > 0 && !containsLaserPointers;
			}
		}
		else
		{
			throw new NullPointerException("Puppet is null");
		}
		return isRemovable;

	}
}
