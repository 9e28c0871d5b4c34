package com.obvotix.core;

final class ProjectTitleRunnable implements Runnable {
    final  Project project;
    final  String title;

    ProjectTitleRunnable(Project project, String title) {
        this.project = project;
        this.title = title;
    }

    /**
     * Reapplies the colour from lastSlideLength and relays out the slide before the title
     * callback. The callback is optional, but the listener is not.
     */
    public final void run() {
        this.project.setUserColor1(this.project.lastSlideLength);
        this.project.slide.refreshLayout();
        if (this.project.projectCallback != null) {
            this.project.projectCallback.onTitleChanged(this.title);
        }
        this.project.projectListener.refreshDisplay();
    }

}
