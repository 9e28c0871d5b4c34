/*
 * Seeks the slide to zoomLevel converted to a frame count by TimeFormat.toFrameCount; the cast to
 * long drops the fractional part of the float result.
 */
package com.obvotix.core;

import com.obvotix.core.utility.TimeFormat;

final class ProjectZoomRunnable implements Runnable {
    final    Project project;
   final int zoomLevel;

    ProjectZoomRunnable(Project project, int zoomLevel) {
        this.project = project;
        this.zoomLevel = zoomLevel;
    }

    public final void run() {
        this.project.slide.seekTo((long)TimeFormat.toFrameCount((float)this.zoomLevel));
    }
}
