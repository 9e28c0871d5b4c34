/*
 * Sets the stroke width on the drawing target that the current mode uses: outside the new mode it
 * goes to the slide's drawing tool, in the new mode to the first editable drawing puppet. The mode
 * flag is read once in the constructor, so an instance keeps that choice.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.utility.ExplainFiles;

/**
 * ToolStrokeWidthPolicy encapsulates behavior differences for tool stroke width.
 */
public final class ToolStrokeWidthPolicy implements ModePolicy {

    private boolean newMode = false;

    public ToolStrokeWidthPolicy()
    {
        newMode = ExplainFiles.isExplainMode();
    }

    /**
     * Set tool stroke width based on mode.
     *
     * @param toolStrokeWidth the new width
     */
    public void setToolStrokeWidth(float toolStrokeWidth)
    {
        // Neither branch checks puppetManager, so a null slide item raises NullPointerException.
        PuppetManager puppetManager = CoreServices.getInstance().getSlideItem();

        if (!newMode)
        {
            DrawingToolHost tmpDrawingTool = puppetManager.getDrawingTool();
            if (tmpDrawingTool != null)
            {
                tmpDrawingTool.setStrokeWidth(toolStrokeWidth);
            }
        }
        else
        {
            // With no editable puppet, the width is silently dropped.
            DrawingPuppetHost drawingPuppetHost = puppetManager.findFirstEditablePuppet();
            if (drawingPuppetHost != null)
            {
                drawingPuppetHost.setStrokeWidth(toolStrokeWidth);
            }
        }
    }
}
