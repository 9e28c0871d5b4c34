/*
 * Deletes the slide at index, tells the activity that project time changed, queues the optional
 * callback and commits the project through the shared adapter.
 */
package com.obvotix.core;

import com.obvotix.core.activities.MainActivity;

final class ProjectSwitchRunnable implements Runnable {
final    Project project;
   final int index;
   final   MainActivity activity;
   final   Runnable callback;

    ProjectSwitchRunnable(Project project, int index, MainActivity activity, Runnable callback) {
        this.project = project;
        this.index = index;
        this.activity = activity;
        this.callback = callback;
    }

    public final void run() {
        this.project.deleteSlide(this.index);
        this.activity.onProjectTimeChanged();
        if (this.callback != null) {
            // Posted to the container's queue, not run inline, so the callback runs later and
            // outside this method.
            this.project.getContainer().post(this.callback);
        }
        Project.getMcieProjectAdapter().commitProject(CoreServices.getInstance().getProjectService());
    }

}
