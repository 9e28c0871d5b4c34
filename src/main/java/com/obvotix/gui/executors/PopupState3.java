package com.obvotix.gui.executors;

/**
 * The two states set through PopupStateHolder. stPopup1 is the initial one.
 */
public enum PopupState3 {

    stPopup1, stPopup2
}
