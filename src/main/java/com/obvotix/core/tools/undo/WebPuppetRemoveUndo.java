package com.obvotix.core.tools.undo;

import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.utility.ViewTransforms;

import java.util.ArrayList;

/**
 * The undo action that restores a removed puppet and its visibility subtracks.
 *
 */
public final class WebPuppetRemoveUndo implements UndoAction
{
        
    private Puppet puppet = null;
    private PuppetGroupUndo callback = null;
    private ArrayList<MCSubtrack> subtracks = null;


    /**
     * The constructor
     *
     * @param puppet the puppet to track for undo
     * @param callback a callback to invoke
     * @param subtracks the visibility subtracks to reinstate
     */
    public WebPuppetRemoveUndo(Puppet puppet, PuppetGroupUndo callback, ArrayList<MCSubtrack> subtracks)
    {
        this.puppet = puppet;
        this.callback = callback;
        this.subtracks = subtracks;
    }

    @Override
    public final void undo()
    {
        if (this.puppet != null)
        {
            // The puppet is shown again first, and a web puppet is resumed before its timeline is
            // changed.
            this.puppet.setAnimationVisible(false, false);
           
            resetWebPuppet(this.puppet);

            // drop the last visibility subtrack
            MCITrack track = this.puppet.getTrackManager().getMCVisibilityTrack();
            if ( track != null)
            {
            	// Only the last visibility subtrack is dropped. An empty track is left as it is.
            	int trackCount = track.getSubtracksCount();
            	if ( trackCount > 0)
            	{
            		track.removeSubtrack(trackCount - 1);
            	}
            }

            // reinstate the visibility subtracks
            if (    (track != null)
            	&&	(this.subtracks != null)
               )
            {
            	// The saved subtracks are appended after that removal, so they take the end
            	// position. Nothing is appended when the track is null.
            	track.addSubtracksAtEnd(this.subtracks);
            }

            this.puppet.getView().invalidate();

            // Group membership is restored last, after the view refresh. A null callback skips it.
            if (this.callback != null)
            {
                this.callback.undo();
            }
        }
    }

    private static void resetWebPuppet(Puppet puppet)
    {
        // Only puppets registered as web puppets are cast and resumed; the others are left alone.
        if (ViewTransforms.isRegisteredIn(puppet, WebPuppet.class))
        {
            WebPuppet webPuppet = (WebPuppet)puppet;
            webPuppet.resumeWebView();
        }
    }


}
