package com.obvotix.core;

final class ProjectRefreshRunnable implements Runnable {
final    Project project;

    ProjectRefreshRunnable(Project project) {
        this.project = project;
    }

    /**
     * Reapplies the colour from lastSlideLength, then makes the slide non-interactive.
     */
    public final void run() {
        this.project.setUserColor1(this.project.lastSlideLength);
        this.project.slide.setInteractive(false);
    }

}
