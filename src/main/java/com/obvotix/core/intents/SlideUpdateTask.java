/*
 * Background step of adding a slide, run on the thread that addNextSlide starts. It saves pending
 * slide changes through the SlideChangeHandler, then hands onDone, a SlideCommitTask in
 * addNextSlide, to runOnUiThread2, so the slide is built after the save.
 */
package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.mcie2.actions.SlideChangeHandler;

final class SlideUpdateTask implements Runnable {

    final SlideNavigatorImpl owner;
    final Runnable onDone;

    SlideUpdateTask(SlideNavigatorImpl owner, Runnable onDone) {
        this.owner = owner;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        SlideChangeHandler slideChangeService = SlideNavigatorImpl.getSlideChangeService();
        slideChangeService.saveSlideChanges();
        CoreServices.getInstance().runOnUiThread2(onDone);
    }
}
