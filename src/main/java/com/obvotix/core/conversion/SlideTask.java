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
    final PuppetManager puppetManager;
    final Runnable runnable;

    SlideTask(final SlideshowConverter converter, final ProjectService projectService,
            final PuppetManager puppetManager, final Runnable runnable) {
        this.converter = converter;
        this.projectService = projectService;
        this.puppetManager = puppetManager;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // Keep this order: clear state, attach this slide's puppets, save, then reload them. The
        // runnable, which may be null, is handed to the loader as its callback.
        projectService.detachSlideView();
        projectService.setPuppetManager(puppetManager);
        projectService.saveProject();
        ProjectOpener.getInstance().loadPuppetsWithCallback(puppetManager,
                true, true, true, runnable, false);
    }
}
