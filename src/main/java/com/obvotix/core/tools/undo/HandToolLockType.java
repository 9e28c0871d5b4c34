package com.obvotix.core.tools.undo;

/**
 * The enumeration for the types of hand tool lock undo actions
 *
 */
public enum HandToolLockType
{

    /**
     * Each value selects one lock setter in HandLockUndo; the invalid value selects none.
     */
    eUndoHandToolLockType_Rotation,
    eUndoHandToolLockType_Scale,
    eUndoHandToolLockType_Horizontal,
    eUndoHandToolLockType_Vertical,
    eUndoHandToolLockType_Invalid
}
