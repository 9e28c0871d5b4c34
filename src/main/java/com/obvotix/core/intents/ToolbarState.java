package com.obvotix.core.intents;

/**
 * This is queried for visibility, enabled state, and lock.
 */
public interface ToolbarState {


    /**
     * Checks if toolbar has to be visible.
     *
     * @return TRUE if toolbar has to be visible, other way FALSE.
     */
    boolean isVisible();

    /**
     * Checks if toolbar has to be enabled.
     *
     * @return TRUE if toolbar has to be enabled, other way FALSE.
     */
    boolean isEnabled();

    /**
     * The interface leaves dismissal to the implementation.
     */
    void dismiss();

    /**
     * Returns TRUE if toolbar is locked.
     *
     * @return TRUE if toolbar is locked, other way FALSE.
     */
    boolean isLocked();

}
