package com.obvotix.core.activities;

/**
 * Runnable wrapper that reports an unreadable image for the given activity.
 */
final class EditorRefreshRunnable implements Runnable {
    final EditorActivity activity;

    EditorRefreshRunnable(EditorActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.showUnreadableError();
    }
}
