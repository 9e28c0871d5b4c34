package com.obvotix.core.tools.undo;

import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;

/**
 * The base puppet undo class.
 *
 *
 */
public class PuppetUndo implements UndoAction
{

    Puppet puppet = null;


    /**
     * Creates a puppet undo object
     *
     * @param puppet the puppet to undo
     */
    public PuppetUndo(Puppet puppet)
    {
        this.puppet = puppet;
    }


    /**
     * This method is final, so RootPuppetUndo shares the same behaviour.
     */
    @Override
    public final void undo()
    {
        if ( puppet != null)
        {
            // An inactive puppet and its children are left as they are.
            if (puppet.hasView())
            {
                // make sure all children
                // get hidden again
                ArrayList<Puppet> children = puppet.getChildren();
                // Children are hidden before the parent, and the parent view is refreshed once
                // afterwards.
                if (children != null)
                {
                    for (Puppet child : children)
                    {
                        child.applyAnimationVisibility(true, false, true);
                    }
                }
                puppet.applyAnimationVisibility(true, false, true);
                puppet.getView().invalidate();
            }
        }
    }

}
