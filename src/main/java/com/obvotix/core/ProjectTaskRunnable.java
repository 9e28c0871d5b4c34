package com.obvotix.core;

final class ProjectTaskRunnable implements Runnable {
   final  Project project;

    ProjectTaskRunnable(Project project) {
        this.project = project;
    }

    /**
     * Loads the project's current slide when run, taking no other input.
     */
    public final void run() {
        this.project.loadCurrentSlide();
    }

}
