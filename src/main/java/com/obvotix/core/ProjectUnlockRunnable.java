/*
 * Runnable that unlocks the project's current slide by calling setLocked(false).
 */
package com.obvotix.core;

final class ProjectUnlockRunnable implements Runnable {
    final  Project project;

    ProjectUnlockRunnable(Project project) {
        this.project = project;
    }

    
    public final void run() {
        this.project.slide.setLocked(false);
    }

}
