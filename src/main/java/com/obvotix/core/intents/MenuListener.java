package com.obvotix.core.intents;

/**
 * Interface passing events which concern menu manipulation
 */
public interface MenuListener {
    public void onMenuOpen();
    public void onMenuShow();
    public void onMenuHide();
    public void onMenuCreate();
}
