package com.obvotix.core;

final class ProjectToggleRunnable implements Runnable {
    final  Project project;
    final  boolean flag;

    ProjectToggleRunnable(Project project, boolean flag) {
        this.project = project;
        this.flag = flag;
    }


    /**
     * Sets the scene loader up for the next slide, then starts it paused only when flag is false.
     */
    public final void run() {
        this.project.sceneLoader.start();
        this.project.sceneLoader.setPaused(!this.flag);
    }

}
