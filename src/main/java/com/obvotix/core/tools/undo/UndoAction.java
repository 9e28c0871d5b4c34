package com.obvotix.core.tools.undo;

/**
 * The Undo Action basic interface.
 * This is the mechanism for handling undo actions
 * in an abstract fashion, providing a consistent
 * interface for all actions to be invoked the
 * same way.
 *
 */
public interface UndoAction
{

    /**
     * invoked to undo this action
     *
     */
    public void undo();


}
