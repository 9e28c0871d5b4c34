package com.obvotix.core.tools.undo;

import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;

/**
 * The implementing class for the attachDetach undo action.
 *
 */
public final class AttachDetachUndo implements UndoAction
{
    private Puppet parent = null;
    private Puppet child = null;
    private ArrayList<Puppet> children = null;
    private AttachDetachType attachType = AttachDetachType.eUndoAttachDetachType_Invalid;

    /**
     * Constructor:
     *
     * @param parent the parent puppet
     * @param child the child to add/remove to/from the parent
     * @param children any children (grandchildren) that may need to be re-parented
     * @param type the type of attachDetach undo to perform
     */
    public AttachDetachUndo(Puppet parent,
                            Puppet child,
                            ArrayList<Puppet> children,
                            AttachDetachType type)
    {
        this.parent = parent;
        this.child = child;
        this.children = children;
        this.attachType = type;
    }

    /**
     * invoked to undo the attachment/detachment of a puppet from a group
     *
     */
    @Override
    public final void undo()
    {
        // The invalid type matches no case, so nothing is done.
        switch (this.attachType)
        {
            case eUndoAttachDetachType_Attach:
                if (this.child != null)
                {
                    
                    // Undoing an attach detaches the child from its current parent, not from the
                    // stored parent field.
                    Puppet parent = this.child.getParent();
                    if ((parent != null) && (parent.containsChild(child)) )
                    {
                        parent.removeChild(child);
                    }
                    if ( this.children != null)
                    {
                        // Each grandchild is taken from its current parent and returned to the
                        // child. Each one must have a parent at this point.
                        for ( Puppet p :this.children)
                        {
                            // move each puppet from its current parent back to the child
                            p.getParent().removeChild(p);
                            this.child.addChild(p);
                        }
                    }
                }
                break;
            case eUndoAttachDetachType_Detach:
                if (( this.parent != null) && (this.child != null))
                {
                    // Undoing a detach re-adds the child to the stored parent. Nothing happens
                    // unless both are set.
                    this.parent.addChild(this.child);
                }
                break;

        }
    }


}
