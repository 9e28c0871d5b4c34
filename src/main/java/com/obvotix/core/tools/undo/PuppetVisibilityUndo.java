package com.obvotix.core.tools.undo;

import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;

/**
 * PuppetVisibilityUndo
 * This is created for the action of exposing/obscuring our puppets.
 * 
 * 
 * 
 */
public final class PuppetVisibilityUndo  implements UndoAction
{

    Puppet puppet = null;
    /**
     * Selects the branch in undo. True sends the puppet or its whole group to the background.
     * False flips the group's lock based on this puppet's current lock state.
     */
    boolean show = false;
 

    /**
     * Creates a puppet undo object
     * 
     * @param puppet the puppet to undo
     * @param show the show state of the puppet(s)
     */
    public PuppetVisibilityUndo(Puppet puppet, boolean show)
    {
        this.puppet = puppet;
        this.show = show;
    }


    @Override
    public final void undo()
    {
        if ( this.puppet != null)
        {            
            // With show set, undo moves puppets to the background and never brings them back out.
            if (this.show == true)
            {
                // get the parent
                Puppet parent = puppet.getParent();
                // With a parent, every member of the group is changed along with the parent, not
                // only this puppet. Children are changed before the parent.
                if (parent != null)
                {
                    // if we have a parent, it implies that
                    // we're in a grouping. In this case, all
                    // members and the parent go to the background
                    ArrayList<Puppet> children = parent.getChildren();
                    for (Puppet child : children)
                    {
                        child.setBackground(true);
                    }

                    // now the parent
                    parent.setBackground(true);
                }
                else
                {
                    // no parent, just this puppet
                    puppet.setBackground(true);
                }
                

            }
            else
            {
                // The lock is flipped from this puppet's current state, so undoing twice restores
                // it. The whole group takes this puppet's new state, even if members differed
                // before.
                if (this.puppet.isLocked())
                {
                    // unlock the element(s)
                    Puppet parent = puppet.getParent();
                    if (parent != null)
                    {
                        // if we have a parent, it implies that
                        // we're in a grouping. In this case, all
                        // members and the parent are unlocked
                        ArrayList<Puppet> children = parent.getChildren();
                        for (Puppet child : children)
                        {
                            child.setLocked(false);
                        }

                        // now unlock the parent
                        parent.setLocked(false);
                    }
                    else
                    {
                        // no parent, just unlock this puppet
                        puppet.setLocked(false);
                    }

                }
                else
                {
                    // lock the element(s)
                    Puppet parent = puppet.getParent();
                    if (parent != null)
                    {
                        // if we have a parent, it implies that
                        // we're in a grouping. In this case, all
                        // members and the parent are locked
                        ArrayList<Puppet> children = parent.getChildren();
                        for (Puppet child : children)
                        {
                            child.setLocked(true);
                        }

                        // now lock the parent
                        parent.setLocked(true);
                    }
                    else
                    {
                        // no parent, just lock this puppet
                        puppet.setLocked(true);
                    }
                }
            }
        }

 
    }

}
