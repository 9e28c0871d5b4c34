/*
 * Runnable that pauses the project's playback through pausePlayback when run.
 */
package com.obvotix.core;

final class ProjectPauseRunnable implements Runnable {
    final   Project project;

    ProjectPauseRunnable(Project project) {
        this.project = project;
    }

    
    public final void run() {
        this.project.pausePlayback();
    }

}
