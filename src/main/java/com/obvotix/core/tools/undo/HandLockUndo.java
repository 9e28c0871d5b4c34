package com.obvotix.core.tools.undo;

import com.obvotix.core.puppets.Puppet;

import java.util.ArrayList;

/**
 * The implementing class for the hand tool lock undo action.
 *
 */
public final class HandLockUndo implements UndoAction
{
    private Puppet puppet = null;
    /**
     * When true, undo releases the lock. Otherwise it sets the lock.
     */
    private boolean unlock = false;
    private HandToolLockType lockType = HandToolLockType.eUndoHandToolLockType_Invalid;

    /**
     * Constructor:
     *
     * @param puppet the puppet whose lock changed
     * @param unlock whether the undo releases the lock
     * @param lockType the type of lock to undo
     */
    public HandLockUndo(Puppet puppet,
                        boolean unlock,
                        HandToolLockType lockType)
    {
        this.puppet = puppet;
        this.unlock = unlock;
        this.lockType = lockType;
    }

    /**
     * invoked to undo the lock change of a puppet and its group
     *
     */
    @Override
    public final void undo()
    {
        if ( this.puppet != null )
        {
            // An ungrouped non-root puppet is handled alone. A grouped or root puppet applies the
            // lock to its whole group.
            if (!this.puppet.hasParent() && !this.puppet.hasChildren())
            {
                // there aren't any children or parents
                // of this item, so we only deal with it
                if (!this.puppet.hasChildren())
                {
                    applyLock(this.puppet);
                }
            }
            else
            {
                // There are children and/or parents of this item.
                // If this item is a parent, we can get all of the
                // children via the "getChildren" method. If
                // this item is a child (has a parent), we must first
                // capture the parent and then use the "getChildren" method
                // of that parent in order to get any possible siblings of
                // this item.
                Puppet parent = this.puppet.getParent();
                // A puppet with no parent is treated as the group's parent, so its own children
                // are used.
                if (null == parent)
                {
                    parent = this.puppet; // we are the parent
                }

                // Children are handled before the parent. A child puppet is reached through its
                // parent's child list, not directly.
                ArrayList<Puppet> children =  parent.getChildren();
                for (Puppet child : children)
                {
                    applyLock(child); // do the children first
                }

                // the lock is applied to the parent after
                // having applied it to the children
                applyLock(parent);
            }
        }

    }

    /**
     * Applies the supplied lock to the supplied puppet
     *
     * @param puppet the puppet to apply the lock to
     */
    private void applyLock(Puppet puppet)
    {
        boolean lock = true; // assume
        if (this.unlock)
        {
            // obviously, if were unlocking we're not locking
            lock = false;
        }

        // The invalid type matches no case, so no lock changes.
        switch (this.lockType)
        {
            case eUndoHandToolLockType_Rotation:
                puppet.setRotationLocked(lock);
                break;
            case eUndoHandToolLockType_Scale:
                puppet.setScaleLocked(lock);
                break;
            case eUndoHandToolLockType_Horizontal:
                puppet.setTranslationXLocked(lock);
                break;
            case eUndoHandToolLockType_Vertical:
                puppet.setTranslationYLocked(lock);
                break;
        }
    }

}
