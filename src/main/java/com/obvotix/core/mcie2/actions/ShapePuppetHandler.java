/*
 * Sets the first frame of a shape puppet's size track from a width and height, but only in explain
 * mode, read at construction.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCShapePuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCSizeFrame;
import com.obvotix.core.utility.ExplainFiles;

/**
 * Shape puppet setup that is only done in explain mode.
 */
public final class ShapePuppetHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public ShapePuppetHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }

	/**
	 * Casts trackManager to MCShapePuppetTrackManager, so in explain mode any other
	 * MCGraphicTrackManager throws ClassCastException; outside explain mode the argument is not
	 * touched.
	 */
	public final void setInitialSize(MCGraphicTrackManager trackManager, int theWidth, int theHeight)
	{
		if (legacyEnabled)
		{
			((MCShapePuppetTrackManager)trackManager).getMCSizeTrack().setInitialFrame(new MCSizeFrame(new MCSize(theWidth, theHeight)));
		}
	}
}
