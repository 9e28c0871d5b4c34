/*
 * Runs on the UI thread to finish adding a slide, after SlideUpdateTask has saved slide changes on
 * a background thread. It builds and shows the slide after the current one, clears all undo
 * history, and reloads the slide if recording was on when the add began. It then posts onDone,
 * when given, and clears owner.advancing.
 */
package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.tools.undo.UndoManager;

final class SlideCommitTask implements Runnable {

    final SlideNavigatorImpl owner;
    final boolean wasRecording;
    final Runnable onDone;

    SlideCommitTask(SlideNavigatorImpl owner,
                    boolean wasRecording,
                    Runnable onDone) {
        this.owner = owner;
        this.wasRecording = wasRecording;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        owner.showNextSlideNow();
        UndoManager.getInstance().clearAll();

        if (wasRecording) {
            ProjectService projectState = CoreServices.getInstance().getProjectService();
            projectState.loadCurrentSlide();
        }

        if (onDone != null) {
            CoreServices.getInstance().runOnUiThread2(onDone);
        }
        // Cleared last, so if any step above throws, advancing stays set and addNextSlide and
        // tryGoToSlide keep refusing new requests.
        owner.advancing = false;
    }
}
