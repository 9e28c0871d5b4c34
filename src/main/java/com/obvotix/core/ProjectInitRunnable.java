/*
 * Saves the project's slide on whichever thread runs it, then sends an empty message to the given
 * handler so the receiver learns that the save is done.
 */
package com.obvotix.core;

import android.os.Handler;

import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.utility.ExplainFiles;

final class ProjectInitRunnable implements Runnable {
final    Project project;

    final Handler handler;
    final int messageWhat;

    ProjectInitRunnable(Project project, Handler handler) {
        this.project = project;
        this.handler = handler;
        // Always 0, the only code ProjectLoadHandler acts on.
        this.messageWhat = 0;
    }

    public final void run() {
        // Explain mode saves project.slide through ProjectSaver. Otherwise XmlProjectSaver saves
        // getCurrentSlide().
        if (ExplainFiles.isExplainMode()) {
            ProjectSaver cleanupTask = ProjectSaver.getInstance();
            cleanupTask.saveProject(this.project.slide, true, false);
        } else {
            XmlProjectSaver cleanupTask = XmlProjectSaver.getInstance();
            cleanupTask.saveProject(this.project.getCurrentSlide(), false);
        }
        // Sent after the save returns, so the receiver never acts before saving finishes.
        this.handler.sendEmptyMessage(this.messageWhat);
    }

}
