package com.obvotix.gui.executors;

/**
 * Two states kept by TabletInsertObjectPopup; stPopup1 is its starting value.
 */
public enum PopupState {
    stPopup1,
    stPopup2
}
