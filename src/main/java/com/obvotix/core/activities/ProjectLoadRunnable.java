/*
 * Dismisses the progress popup first and then loads the given project groups into the home
 * screen's project items.
 */
package com.obvotix.core.activities;

import com.obvotix.core.utility.ResourceGroups;

final class ProjectLoadRunnable implements Runnable {
    final HomeProjectContainerActivity activity;
    final ResourceGroups project;

    ProjectLoadRunnable(HomeProjectContainerActivity activity, ResourceGroups project) {
        this.activity = activity;
        this.project = project;
    }

    public final void run() {
        activity.progressPopup.dismissAnimated(null);
        HomeProjectContainerActivity.loadProjectItems(activity, project);
    }
}
