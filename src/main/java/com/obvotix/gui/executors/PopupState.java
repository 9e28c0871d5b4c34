package com.obvotix.gui.executors;

/**
 * Two states kept by InsertObjectPopup2; stPopup1 is its starting value.
 */
public enum PopupState {
    stPopup1,
    stPopup2
}
