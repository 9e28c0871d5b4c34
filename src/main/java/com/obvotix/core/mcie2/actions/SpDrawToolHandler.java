/*
 * Sends a stroke width to the slide item's drawing tool outside explain mode, or to its first
 * editable puppet in explain mode, with the mode read at construction.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.utility.ExplainFiles;

/**
 * Applies the drawing width to the tool or the editable puppet, depending on explain mode.
 */
public final class SpDrawToolHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public SpDrawToolHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }
    
    /**
     * Does nothing when the chosen target is null; the width is passed through unchanged with no
     * range check, and CoreServices must hold a slide item.
     */
    public final void setDrawingWidth(float inWidth){
    	PuppetManager slide = CoreServices.getInstance().getSlideItem();
    	if (!legacyEnabled)
    	{
    		DrawingToolHost tool = slide.getDrawingTool();
    		if(tool != null){	
    			tool.setStrokeWidth(inWidth);
    		}
    	}
    	else
    	{
    		DrawingPuppetHost puppet = slide.findFirstEditablePuppet();
    		if (puppet != null) {
    			puppet.setStrokeWidth(inWidth);	
    		}
    	}
    }
}
