/*
 * Ends one step. It closes originalProject and copiedProject and, after the last slide in slides,
 * reselects initialSlide and loads its puppets with SlideCompletionTask. In every case it opens
 * the lock so SlideStepRunner can move on.
 */
package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.project.loader.ProjectOpener;

final class SlideStepFinisher implements Runnable {
    final SlideExportController owner;
    final Runnable callback;

    SlideStepFinisher(SlideExportController owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        projectService.closeProject(this.owner.originalProject);
        projectService.closeProject(this.owner.copiedProject);
        // The last step is found by comparing identity with the final element of slides.
        if (this.owner.currentSlide == this.owner.slides.get(this.owner.slides.size() - 1)) {
            projectService.selectSlide(projectService.indexOfInfoSlide(this.owner.initialSlide));
            SlideCompletionTask slideCompletionTask = new SlideCompletionTask(this, projectService);
            ProjectOpener.getInstance().loadPuppetsWithCallback(CoreServices.getInstance().getSlideItem(), true, true, true, slideCompletionTask, true);
        }
        this.owner.lock.open();
    }
}
