package com.obvotix.core.intents;

import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.gui.callbacks.ListActionCallback;

/**
 * Applies the choice made in the recording prompt. Every branch except onTertiary marks a
 * recording as pending.
 */
final class RecordingPromptListener implements ListActionCallback {

    final SlideNavigatorImpl owner;
    final ProjectService controller;

    RecordingPromptListener(SlideNavigatorImpl owner, ProjectService controller) {
        this.owner = owner;
        this.controller = controller;
    }

    @Override
    public final void onPrimary() {
        // Resets the recorded length to zero.
        controller.setRecordingLength(0L);
        controller.setRecordingPending(true);
    }

    @Override
    public final void onSecondary() {
        // Keeps the existing recorded length.
        controller.setRecordingLength(controller.getRecordingLength());
        controller.setRecordingPending(true);
    }

    @Override
    public final void onTertiary() {
    }
}
