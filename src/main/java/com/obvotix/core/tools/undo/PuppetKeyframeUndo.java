package com.obvotix.core.tools.undo;

import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.utility.ViewTransforms;

/**
 * The PuppetKeyframeUndo class for undoing the removal of a puppet.
 *
 */
public final class PuppetKeyframeUndo implements UndoAction
{
        
    /**
     * UndoManager.removeTopPuppetUndo drops only this type from the top of the stack.
     */
    private Puppet puppet = null;
    private PuppetGroupUndo callback = null;
    private long time = Long.MAX_VALUE;

    /**
     * The constructor
     *
     * @param puppet the puppet to track for undo
     * @param callback a callback to invoke for undoing group membership
     * @param time the time the puppet was removed
     */
    public PuppetKeyframeUndo(Puppet puppet, PuppetGroupUndo callback, long time)
    {
        this.puppet = puppet;
        this.callback = callback;
        this.time = time;
    }

    @Override
    public final void undo()
    {
        if (this.puppet != null)
        {
            // The puppet is shown again, then the stored removal time is written back as its removal
            // frame before the refresh.
            this.puppet.setAnimationVisible(false, false);
            this.puppet.setRemovalFrame(this.time);
            this.puppet.getView().invalidate();
            resetWebPuppet(this.puppet);
            
            // Group membership is restored after the puppet's own state. A null callback skips it.
            if (this.callback != null)
            {
                this.callback.undo();
            }
        }
    }

    private static void resetWebPuppet(Puppet puppet)
    {
        if (ViewTransforms.isRegisteredIn(puppet, WebPuppet.class))
        {
            WebPuppet webPuppet = (WebPuppet)puppet;
            webPuppet.resumeWebView();
        }
    }

}
