package com.obvotix.core.conversion;

import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;

/**
 * processSlide posts this to the main thread.
 */
final class SlideTask implements Runnable {
    final SlideshowConverter converter;
    final ProjectService projectService;
    final int slideIndex;
    final Runnable runnable;

    SlideTask(final SlideshowConverter converter, final ProjectService projectService,
            final int slideIndex, final Runnable runnable) {
        this.converter = converter;
        this.projectService = projectService;
        this.slideIndex = slideIndex;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // Keep this order: clear state, attach this slide's puppets, save, then reload them. The
        // runnable, which may be null, is handed to the loader as its callback. The lookup builds
        // the slide's views, so it runs here on the main thread, after the old slide is detached
        // (detaching destroys the current slide, which the lookup makes the new one).
        projectService.detachSlideView();
        final PuppetManager puppetManager = projectService.getSlide(slideIndex);
        projectService.setPuppetManager(puppetManager);
        projectService.saveProject();
        ProjectOpener.getInstance().loadPuppetsWithCallback(puppetManager,
                true, true, true, runnable, false);
    }
}
