package com.obvotix.gui.executors;

/**
 * Dismisses the popup with animation and no completion callback.
 */
final class HideKeyboardRunnable implements Runnable {
    final HideKeyboardClickListener owner;

    HideKeyboardRunnable(HideKeyboardClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.popup.dismissAnimated((Runnable) null);
    }
}
