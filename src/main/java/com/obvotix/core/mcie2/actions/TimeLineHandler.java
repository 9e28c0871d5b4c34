/*
 * Pushes drawing settings from the slide's drawing tool into the slide, and sets touch and drawing
 * flags on the current slide, depending on explain mode.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.tools.drawingtool.DrawingMode;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.utility.ExplainFiles;

/**
 * Timeline drawing settings that depend on explain mode.
 */
public final class TimeLineHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public TimeLineHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }
    
    /**
     * Outside explain mode only; without a tool the slide gets invalid mode, 0 strokes and width
     * 10, the same fallback width SlideHandler.applyDrawingTool uses.
     */
    public final void applyDrawingToolSettings() {
		if (!legacyEnabled) {
			PuppetManager slide = CoreServices.getInstance().getSlideItem();
			DrawingToolHost tool = slide.getDrawingTool();
			slide.setDrawingMode(
					tool != null ? tool.getMode()
							: DrawingMode.eDrawingMode_Invalid,
					tool != null ? tool.getStrokeCount() : 0,
					tool != null ? tool.getStrokeWidth() : 10.f);
		}
	}
	
	/**
	 * Static, so it checks ExplainFiles on every call. Outside explain mode touches and
	 * interception both follow enabled; in explain mode interception is always turned on and
	 * enabled picks drawing or invalid mode.
	 */
	private static void setDrawingFlags(boolean enabled) {
		ProjectService project = CoreServices.getInstance()
				.getProjectService();
		if (!ExplainFiles.isExplainMode()) {
			project.getCurrentSlide().setTouchesEnabled(enabled);
			project.getCurrentSlide().setInterceptTouches(enabled);
		} else {
			project.getCurrentSlide().setInterceptTouches(true);
			project.getCurrentSlide().setDrawingEnabled(enabled ? DrawingMode.eDrawingMode_Drawing : DrawingMode.eDrawingMode_Invalid);
		}
	}
    
}
