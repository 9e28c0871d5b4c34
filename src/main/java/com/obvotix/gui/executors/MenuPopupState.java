/*
 * The two states PopupStateHolder switches between; it starts at stPopup1.
 */
package com.obvotix.gui.executors;

public enum MenuPopupState {

    stPopup1, stPopup2
}
