package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.interfaces.ProjectService;

/**
 * Runs on a worker thread. It starts the step for one slide at a time and blocks on lock until
 * that step has finished.
 */
final class SlideStepRunner implements Runnable {
    final SlideExportController owner;
    final Runnable callback;

    SlideStepRunner(SlideExportController owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        int size = this.owner.slides.size();
        for (int i = 0; i < size; i++) {
            // The active slide is read again on every pass, because the previous step may have
            // changed it.
            this.owner.activeSlide = projectService.getInfoSlide();
            this.owner.currentSlide = (InfoSlide) this.owner.slides.get(i);
            int indexOfSlide = projectService.indexOfInfoSlide(this.owner.currentSlide);
            // Closed before the step starts, so a step that finishes at once still opens it.
            this.owner.lock.close();
            // selectSlideAndRun runs the callback once the target slide is active. If it already is, the
            // callback is run directly on the UI thread.
            if (this.owner.currentSlide != this.owner.activeSlide) {
                projectService.selectSlideAndRun(indexOfSlide, this.callback);
            } else {
                CoreServices.getInstance().runOnUiThread2(this.callback);
            }
            // wait until the step for this slide has opened the lock again
            this.owner.lock.block();
        }
    }
}
