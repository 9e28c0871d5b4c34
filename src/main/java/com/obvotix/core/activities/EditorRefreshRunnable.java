package com.obvotix.core.activities;

/**
 * Runnable wrapper that calls EditorActivity.refreshEditor for the given activity.
 */
final class EditorRefreshRunnable implements Runnable {
    final EditorActivity activity;

    EditorRefreshRunnable(EditorActivity editoractivity) {
        activity = editoractivity;
    }

    public final void run() {
        EditorActivity.refreshEditor(activity);
    }
}
