/*
 * Runnable that calls removeInspectorView on the project when run.
 */
package com.obvotix.core;

final class ProjectInspectorRemoveRunnable implements Runnable {
    final  Project project;

    ProjectInspectorRemoveRunnable(Project project) {
        this.project = project;
    }

    
    public final void run() {
        this.project.removeInspectorView();
    }

}
