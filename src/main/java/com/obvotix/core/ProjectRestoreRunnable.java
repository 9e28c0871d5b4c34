package com.obvotix.core;

final class ProjectRestoreRunnable implements Runnable {
    final  Project project;
    final  boolean enabled;

    ProjectRestoreRunnable(Project project, boolean enabled) {
        this.project = project;
        this.enabled = enabled;
    }

    /**
     * Sets the scene loader up for the next slide, then marks it as loading only when enabled is false.
     */
    public final void run() {
        this.project.sceneLoader.start();
        this.project.sceneLoader.setPaused(!this.enabled);
    }

}
