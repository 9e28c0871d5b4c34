package com.obvotix.core;

final class ProjectRefreshRunnable implements Runnable {
final    Project project;

    ProjectRefreshRunnable(Project project) {
        this.project = project;
    }

    /**
     * Restores the slide time from lastSlideLength, then makes the slide non-interactive.
     */
    public final void run() {
        this.project.setSlideTime(this.project.lastSlideLength);
        this.project.slide.setTouchesEnabled(false);
    }

}
