package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.ToolType;
import com.obvotix.core.utility.ExplainFiles;

/**
 * Undo checks that depend on explain mode.
 */
public final class UndoHandler implements ModePolicy
{
    // True outside explain mode while a drawing or erasing tool is selected and the slide is recording.
    private static boolean isDrawingToolActive() {
		boolean isActive = false;
		// In explain mode this is always false and the project is never read.
		if (!ExplainFiles.isExplainMode()) {
			ProjectService project = CoreServices.getInstance()
					.getProjectService();
			if ((project.getToolType() == ToolType.DrawingTool
					|| project.getToolType() == ToolType.ErasingTool)
					&& project.getCurrentSlide().getAnimationManager().isRecording()) {
				isActive = true;
			}
		}
		return isActive;
	}
    
}
