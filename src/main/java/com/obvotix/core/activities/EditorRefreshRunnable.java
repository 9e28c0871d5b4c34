package com.obvotix.core.activities;

/**
 * Runnable wrapper that reports an unreadable image for the given activity.
 */
final class EditorRefreshRunnable implements Runnable {
    final EditorActivity activity;

    EditorRefreshRunnable(EditorActivity editoractivity) {
        activity = editoractivity;
    }

    public final void run() {
        activity.showUnreadableError();
    }
}
