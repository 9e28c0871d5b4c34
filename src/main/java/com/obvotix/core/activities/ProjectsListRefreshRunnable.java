/*
 * Posted to the main looper by ProjectsFileObserver for each matching file event. It tells the
 * visible project list to redraw from its adapter. Tablets use PageFragment's static grid. Phones
 * use the activity's static list view.
 */
package com.obvotix.core.activities;

import android.widget.BaseAdapter;

import com.obvotix.core.gallery.PageFragment;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.smartphones.adapters.ProjectAdapter;

final class ProjectsListRefreshRunnable implements Runnable {
    final ProjectsFileObserver observer;

    ProjectsListRefreshRunnable(ProjectsFileObserver projectsfileobserver) {
        observer = projectsfileobserver;
    }

    public final void run() {
        if (DeviceUtils.isTablet())
            ((BaseAdapter) PageFragment.gridView.getAdapter()).notifyDataSetChanged();
        else
            ((ProjectAdapter) HomeProjectContainerActivity.projectsListView.getAdapter()).notifyDataSetChanged();
    }
}
