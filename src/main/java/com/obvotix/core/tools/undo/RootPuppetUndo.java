package com.obvotix.core.tools.undo;

import com.obvotix.core.puppets.Puppet;

/**
 * The root puppet undo action.
 *
 */
public final class RootPuppetUndo extends PuppetUndo
{

    /**
     * Creates the root puppet undo object
     *
     * @param puppet the puppet to undo
     */
    public RootPuppetUndo( Puppet puppet)
    {
        // Undoes exactly as PuppetUndo does. UndoManager skips this type while a drawing or
        // erasing tool is active.
        super(puppet);
    }

}
