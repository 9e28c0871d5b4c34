package com.obvotix.core.tools.undo;

/**
 * The enumeration for the types of attach/detach undo actions
 *
 */
public enum AttachDetachType
{

    /**
     * attachment undo
     */
    eUndoAttachDetachType_Attach,

    /**
     * detachment undo
     */
    eUndoAttachDetachType_Detach,

    /**
     * invalid undo action
     */
    eUndoAttachDetachType_Invalid
}
