/*
 * Starts one step: it builds a ProjectCopyTask for the current slide item and runs it at once, or,
 * if this step switched slides, only after saving the project and loading the slide's puppets.
 */
package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.project.loader.ProjectOpener;

final class SlideCopyStarter implements Runnable {
    final SlideExportController owner;
    final Runnable callback;

    SlideCopyStarter(SlideExportController owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
        ProjectCopyTask projectCopyTask = new ProjectCopyTask(this, slideItem);
        // The two fields differ exactly when SlideStepRunner had to select a new slide for this
        // step; they are compared by identity.
        if (this.owner.currentSlide != this.owner.activeSlide) {
            CoreServices.getInstance().getProjectService().saveProject();
            ProjectOpener.getInstance().loadPuppetsWithCallback(CoreServices.getInstance().getSlideItem(), true, false, true, projectCopyTask, true);
            return;
        }
        projectCopyTask.run();
    }
}
