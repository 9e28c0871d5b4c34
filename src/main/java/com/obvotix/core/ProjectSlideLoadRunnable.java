/*
 * Runnable that reloads the project's current slide through loadCurrentSlide when run.
 */
package com.obvotix.core;

final class ProjectSlideLoadRunnable implements Runnable {
   final  Project project;

    ProjectSlideLoadRunnable(Project project) {
        this.project = project;
    }

    public final void run() {
        this.project.loadCurrentSlide();
    }

}
