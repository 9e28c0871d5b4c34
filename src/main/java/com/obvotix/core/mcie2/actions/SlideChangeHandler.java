/*
 * Handles three steps of a slide change: saving the current slide item, colouring the new slide
 * and requesting a layout. Explain mode, read at construction, selects ProjectSaver with a reset
 * and the template colour; otherwise XmlProjectSaver, the passed colour and a layout request on
 * the slide container.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.Preconditions;

/**
 * Slide change steps that depend on explain mode.
 */
public final class SlideChangeHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public SlideChangeHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }
    
    public final void saveSlideChanges() {
    	PuppetManager slide = CoreServices.getInstance().getSlideItem();
		if(legacyEnabled)
		{
			// Unlike PdfExportHandler, the legacy path here calls saveProjectAndReset, not
			// saveProject.
			ProjectSaver.getInstance().saveProjectAndReset(slide, slide.isModified(), true);
		}
		else
		{
			XmlProjectSaver.getInstance().saveIfModified(slide, true);
		}
	}

    public final void applyBackgroundColor(Slide newSlide ,MCTemplate slideTemp, int color)
    {
		// newSlide is checked up front; in explain mode slideTemp and its background colour must
		// be non-null, and the color argument is ignored.
		Preconditions.checkNotNull(newSlide, "newSlide is null");
    	
    	if (legacyEnabled)
    	{
    		if (newSlide != null) {
    			newSlide.setSlideColor(slideTemp.getBackgroundColor().mColor);
    		}
    	}
    	else
    	{
    		newSlide.setSlideColor(color);
    	}
    }
    
    public final void commitSlide()
    {
        if(!legacyEnabled)
        {
        	CoreServices.getInstance().getProjectService().getSlideContainer().requestLayout();
        }
    }

}
