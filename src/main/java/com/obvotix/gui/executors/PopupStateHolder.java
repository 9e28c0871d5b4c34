/*
 * Keeps one shared popup menu state that callers set with setStatePopup1 or setStatePopup2 and
 * read with isStatePopup1; InsertObjectPopupBinder sets stPopup2 on each item click.
 */
package com.obvotix.gui.executors;

/**
 * Process-wide holder of a MenuPopupState, starting at stPopup1. It is created on the first
 * getInstance call.
 */
public final class PopupStateHolder {

    private static PopupStateHolder instance = null;

    private MenuPopupState state = MenuPopupState.stPopup1;

    private static Object lock = new Object();

    public static PopupStateHolder getInstance() {
        if(instance == null) {
            synchronized (lock) {
                instance = new PopupStateHolder();
            }
        }
        return instance;
    }

    @SuppressWarnings("unused")
    private MenuPopupState getState() {
        return state;
    }

    public final void setStatePopup1() {
        state = MenuPopupState.stPopup1;
    }

    public final void setStatePopup2() {
        state = MenuPopupState.stPopup2;
    }

    /**
     * Returns a Boolean boxed from the comparison, so it is never null.
     */
    public final Boolean isStatePopup1() {
        return state == MenuPopupState.stPopup1;
    }

}
