/*
 * Final step of a run, called once the initial slide's puppets have loaded. It marks the slide
 * modified, clears the busy and interactive flags, posts the caller's runnable and an
 * OrientationRestorer, restores the starting tool and opens the lock.
 */
package com.obvotix.core.intents;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.interfaces.PuppetManager;

final class SlideCompletionTask implements Runnable {
    final SlideStepFinisher owner;
    final ProjectService editor;

    SlideCompletionTask(SlideStepFinisher owner, ProjectService editor) {
        this.owner = owner;
        this.editor = editor;
    }

    @Override
    public final void run() {
        PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
        slideItem.setModified(true);
        ProjectView activityService = CoreServices.getInstance().getActivityService();
        activityService.setInteractive(false);
        activityService.setBusy(false);
        SlideExportController owner = this.owner.owner;
        Runnable callback = this.owner.callback;
        // A null caller runnable is skipped, but OrientationRestorer is always posted, so busy is
        // cleared and a new run can start.
        if (callback != null) {
            CoreServices.getInstance().post(callback);
        }
        CoreServices.getInstance().post(new OrientationRestorer(owner));
        this.editor.setToolType(this.owner.owner.initialToolType);
        this.owner.owner.lock.open();
    }
}
