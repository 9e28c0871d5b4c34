package com.obvotix.core.tools.undo;

import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * The PuppetGroupUndo class for undoing groups of puppets
 *
 */
public final class PuppetGroupUndo implements UndoAction
{
    private Puppet puppet = null;
    /**
     * Index 0 is the group, and indices 1 and up are its members.
     */
    private ArrayList<Puppet> puppets = null;

    /**
     * The constructor
     * 
     * @param puppet the puppet the group members are returned to
     * @param puppets the group followed by its members
     */
    public PuppetGroupUndo(Puppet puppet, ArrayList<Puppet> puppets)
    {
        this.puppet = puppet;
        this.puppets = puppets;
    }

    @Override
    public final void undo()
    {
        if ( this.puppets != null)
        {
            if (this.puppets.size() > 0)
            {
                
                // move all members from the group to the puppet
                
                Puppet element = this.puppets.get(0);
                
                // Starting at 1 skips the group itself. Each member is detached from the group and
                // added to puppet, and the group is added last. puppet must be set whenever the
                // list is not empty.
                ListIterator<Puppet> listIterator = this.puppets.listIterator(1);
                while (listIterator.hasNext())
                {
                    Puppet child = listIterator.next();
                    element.removeChild(child);
                    this.puppet.addChild(child);
                }

                // then add the group to
                // the puppet
                this.puppet.addChild(element);                
            }
        }
    }





}
