package com.obvotix.core;

final class ProjectTitleRunnable implements Runnable {
    final  Project project;
    final  String title;

    ProjectTitleRunnable(Project project, String title) {
        this.project = project;
        this.title = title;
    }

    /**
     * Restores the slide time from lastSlideLength and relays out the slide before the title
     * callback, then tells the editor the movie is finished. The callback is optional, but the
     * listener is not.
     */
    public final void run() {
        this.project.setSlideTime(this.project.lastSlideLength);
        this.project.slide.invalidateSlide();
        if (this.project.projectCallback != null) {
            this.project.projectCallback.onTitleChanged(this.title);
        }
        this.project.projectListener.onCaptureFinished();
        CoreServices.getInstance().getActivityService().refreshView();
    }

}
