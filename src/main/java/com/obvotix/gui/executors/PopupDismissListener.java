/*
 * Called by ArrowPopupWindow.onDismiss when suppressDismiss is false.
 */
package com.obvotix.gui.executors;

public interface PopupDismissListener
{
    public abstract void onDismissed();
}
