package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.actions.SlideChangeHandler;

/**
 * Background half of a switch. It saves slide changes; SlideSwitchTask moves to targetIndex. It hands
 * onStart (optional) and onDone (required, not null-checked) to runOnUiThread2, in that order.
 */
final class SlideMoveTask implements Runnable {

    final SlideNavigatorImpl owner;
    final int targetIndex;
    final Runnable onStart;
    final Runnable onDone;

    SlideMoveTask(SlideNavigatorImpl owner,
                  int targetIndex,
                  Runnable onStart,
                  Runnable onDone) {
        this.owner = owner;
        this.targetIndex = targetIndex;
        this.onStart = onStart;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        SlideChangeHandler slideChangeService = SlideNavigatorImpl.getSlideChangeService();
        slideChangeService.saveSlideChanges();

        if (onStart != null) {
            CoreServices.getInstance().runOnUiThread2(onStart);
        }
        CoreServices.getInstance().runOnUiThread2(onDone);
    }
}
