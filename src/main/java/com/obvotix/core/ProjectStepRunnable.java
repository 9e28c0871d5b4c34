package com.obvotix.core;

final class ProjectStepRunnable implements Runnable {
    final  Project project;

    ProjectStepRunnable(Project project) {
        this.project = project;
    }

    
    /**
     * Removes the inspector view from the project when run, with nothing else.
     */
    public final void run() {
        this.project.removeInspectorView();
    }

}
