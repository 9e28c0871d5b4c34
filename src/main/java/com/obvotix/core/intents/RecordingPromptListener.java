/*
 * Acts on the choice made in the recording prompt that a slide switch raises when recording was on
 * and the slide already holds recorded content. The first two callbacks set the slide time, to 0
 * or to the existing recorded length, then reload the slide with true. The third callback does
 * nothing.
 */
package com.obvotix.core.intents;

import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.gui.callbacks.ListActionCallback;

final class RecordingPromptListener implements ListActionCallback {

    final SlideNavigatorImpl owner;
    final ProjectService controller;

    RecordingPromptListener(SlideNavigatorImpl owner, ProjectService controller) {
        this.owner = owner;
        this.controller = controller;
    }

    @Override
    public final void onPrimary() {
        // Records over the slide from its start.
        controller.setSlideTime(0L);
        controller.loadSlideWithCallback(true);
    }

    @Override
    public final void onSecondary() {
        // Records on from the end of the existing recording.
        controller.setSlideTime(controller.getSlideRecordedLength());
        controller.loadSlideWithCallback(true);
    }

    @Override
    public final void onTertiary() {
    }
}
