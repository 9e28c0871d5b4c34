package com.obvotix.core;

final class ProjectRestoreRunnable implements Runnable {
    final  Project project;
    final  boolean nextSlideNonEmpty;

    ProjectRestoreRunnable(Project project, boolean nextSlideNonEmpty) {
        this.project = project;
        this.nextSlideNonEmpty = nextSlideNonEmpty;
    }

    /**
     * Sets the scene loader up for the next slide, then marks it as loading only when that slide is empty.
     */
    public final void run() {
        this.project.sceneLoader.start();
        this.project.sceneLoader.setPaused(!this.nextSlideNonEmpty);
    }

}
