/*
 * Delayed task that closes the owner listener's save popup through its animated dismissal, passing
 * null.
 */
package com.obvotix.gui.executors;

final class DismissSavePopupRunnable implements Runnable {
    final HideKeyboardClickListener owner;

    DismissSavePopupRunnable(HideKeyboardClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.popup.dismissAnimated(null);
    }
}
