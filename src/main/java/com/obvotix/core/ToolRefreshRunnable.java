/*
 * Redraws the slide when the drawing or erasing tool is selected; in explain mode it does nothing.
 */
package com.obvotix.core;

import com.obvotix.core.utility.ExplainFiles;

final class ToolRefreshRunnable implements Runnable {
final    Project project;

    ToolRefreshRunnable(Project project) {
        this.project = project;
    }


    public final void run() {
        if (!ExplainFiles.isExplainMode() && (this.project.currentTool == ToolType.DrawingTool || this.project.currentTool == ToolType.ErasingTool)) {
            this.project.slide.invalidateSlide();
        }
    }

}
