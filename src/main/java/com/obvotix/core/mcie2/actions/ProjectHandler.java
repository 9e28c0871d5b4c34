/*
 * Gates template colour edits and a layout request on explain mode, read once in the constructor.
 * In explain mode the colour setters forward to MCTemplate and skip a null template; outside it
 * they do nothing. commitProject works the other way round and only requests a layout outside
 * explain mode, so the two modes touch different state: template colours versus slide container
 * layout.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.Slide;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.utility.ExplainFiles;

/**
 * Project template and colour operations that depend on explain mode.
 */
public final class ProjectHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public ProjectHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }
    
	/**
	 * Outside explain mode asks the project's slide container for a new layout pass, so
	 * projectService must not be null then; in explain mode it does nothing.
	 */
	public final void commitProject(ProjectService projectService)
	{
		if(!legacyEnabled)
		{
			projectService.getSlideContainer().requestLayout();
		}
	}
	
	/**
	 * Like the other colour setters below, this is a no-op outside explain mode or when template
	 * is null.
	 */
	public final void setFillColor1(MCTemplate template, int color)
	{
		if (legacyEnabled)
		{
			if (template != null)
			{
				template.updateFillColor1(color);
			}
		}
	}	
	
	public final void setFillColor2(MCTemplate template, int color)
	{
		if (legacyEnabled)
		{
			if (template != null)
			{
				template.updateFillColor2(color);
			}
		}
	}
	
	public final void setFillColor3(MCTemplate template, int color)
	{
		if (legacyEnabled)
		{
			if (template != null)
			{
				template.updateFillColor3(color);
			}
		}
	}
	
	public final void setStrokeColor1(MCTemplate template, int color)
	{
		if (legacyEnabled)
		{
			if (template != null)
			{
				template.updateStrokeColor1(color);
			}
		}
	}
	
	public final void setStrokeColor2(MCTemplate template, int color)
	{
		if (legacyEnabled)
		{
			if (template != null)
			{
				template.updateStrokeColor2(color);
			}
		}
	}
	
	public final void setStrokeColor3(MCTemplate template, int color)
	{
		if (legacyEnabled)
		{
			if (template != null)
			{
				template.updateStrokeColor3(color);
			}
		}
	}	
	
	public final void setTemplateBackground(MCTemplate template, MCColor bgColor) {
		if (legacyEnabled)
		{
			if (template != null)
			{
				template.setBackgroundColor(bgColor);
			}
		}
	}
	
	/**
	 * In explain mode the color argument is ignored and the colour comes from the template's
	 * background, which must then exist. Outside explain mode slide must not be null.
	 */
	private void applyBackgroundColor(Slide slide, MCTemplate template, int color){
		if (legacyEnabled)
		{
			if (slide != null)
			{
				slide.setSlideColor(template.getBackgroundColor().mColor);
			}
		} else {
			slide.setSlideColor(color);
		}
	}
	
}
