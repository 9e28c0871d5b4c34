/*
 * Finishes loading by passing the result flag and the parent handler's path to the scene loader's
 * tryStore.
 */
package com.obvotix.core;

final class ProjectLoadCompletionRunnable implements Runnable {
    final ProjectLoadHandler parent;
   final boolean checkResult;

    ProjectLoadCompletionRunnable(ProjectLoadHandler parent, boolean checkResult) {
        this.parent = parent;
        this.checkResult = checkResult;
    }

    
    public final void run() {
        this.parent.project.sceneLoader.tryStore(this.checkResult, this.parent.path);
        // The loader is left paused when the current slide is empty and running when the slide has
        // content.
        boolean isLoading = this.parent.project.isSlideNonEmpty(this.parent.project.getCurrentSlideIndex().intValue());
        this.parent.project.sceneLoader.setPaused(!isLoading);
    }

}
