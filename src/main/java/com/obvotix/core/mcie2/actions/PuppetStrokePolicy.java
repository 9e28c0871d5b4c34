package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.utility.ExplainFiles;

/**
 * PuppetStrokePolicy encapsulates behavior differences for puppet stroke width setting.
 * The new mode uses DrawingPuppetHost, otherwise DrawingToolHost is used.
 */
public final class PuppetStrokePolicy implements ModePolicy {

    private boolean newMode = false;

    public PuppetStrokePolicy()
    {
        newMode = ExplainFiles.isExplainMode();
    }

    /**
     * Set stroke width on appropriate drawing tool.
     *
     * @param strokeWidth desired stroke width
     */
    public void setStrokeWidth(float strokeWidth)
    {
        // Outside the new mode a null manager is skipped. In the new mode it is dereferenced
        // directly and throws.
        PuppetManager puppetManager = CoreServices.getInstance().getSlideItem();

        if (!newMode)
        {
            if (puppetManager != null && puppetManager != null)
            {
                DrawingToolHost tmpDrawingTool = puppetManager.getDrawingTool();
                if (tmpDrawingTool != null)
                {
                    tmpDrawingTool.setStrokeWidth(strokeWidth);
                }
            }
        }
        else
        {
            // The host is fetched twice, so it must still be set between the check and the call.
            if (puppetManager.findFirstEditablePuppet() != null)
                puppetManager.findFirstEditablePuppet().setStrokeWidth(strokeWidth);
        }
    }
}
