/*
 * Decides whether a text or graphic sub-track still belongs to a live puppet. Outside explain mode
 * it compares a frame against the puppet's removal frame number; in explain mode it asks the
 * puppet whether it is removed at that frame.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.IGraphicPuppetSubTrack;
import com.obvotix.core.recording.mcie.ITextSubTrack;
import com.obvotix.core.utility.ExplainFiles;

/**
 * Track liveness checks that depend on explain mode.
 */
public final class PuppetTrackAnalyzerHandler implements ModePolicy
{
	boolean legacyEnabled = true;
	
    public PuppetTrackAnalyzerHandler()
    {
    	legacyEnabled = ExplainFiles.isExplainMode();
    }
    
    public final boolean isTextTrackAlive(ITextSubTrack textTrack, Puppet puppet) {
		boolean isTrackAlive;
		if (!legacyEnabled)
		{
			// A track counts as alive when it starts at or after the removal frame: with removal
			// at frame 100, start 100 is alive and start 99 is not.
			isTrackAlive = textTrack.getStartFrame()
					>= puppet.graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfPuppetRemoving();
		}
		else
		{
			isTrackAlive = !puppet.isRemovedAtTime(textTrack.getStartFrame()); 
		}
		return isTrackAlive;
	}

	/**
	 * Being static, it reads ExplainFiles on every call instead of the stored flag; the frame
	 * checked is the repetition counter plus slideCurrentFrame, e.g. 5 + 40 = 45.
	 */
	private static boolean isGraphicTrackAlive(IGraphicPuppetSubTrack graphicPuppetTrack,
			Puppet puppet, long slideCurrentFrame) {
		boolean isAlive = false;
		if (!ExplainFiles.isExplainMode())
		{
			isAlive = (graphicPuppetTrack.getRepetitionCounter() + slideCurrentFrame) 
					>= puppet.graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfPuppetRemoving();
		}
		else
		{
			isAlive = !puppet.isRemovedAtTime(graphicPuppetTrack.getRepetitionCounter() + slideCurrentFrame);
		}
		return isAlive;
	}
}
