/*
 * Acts only on message code 0, then readies playback from the first slide that has content. It
 * turns recording on and builds a completion runnable that carries the export-audio setting. That
 * runnable is either run at once or handed to switchToSlide.
 */
package com.obvotix.core;

import android.os.Handler;
import android.os.Message;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.DeviceUtils;

final class ProjectLoadHandler extends Handler {
    final   Project project;

    final String path;


    ProjectLoadHandler(Project project, String path) {
        this.project = project;
        this.path = path;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            this.project.sceneLoader.setRecording(true);

            boolean exportAudio = AppSettings.getInstance(this.project.context).isExportAudio();
            Runnable completionTask = new ProjectLoadCompletionRunnable(this, exportAudio);
            int compressionTime = AppSettings.getInstance(this.project.context).getEmptySlideCompressionTime();
            // With a compression time of 0 the project moves to the first non-empty slide from
            // index 0. When there is none, it clears the modified flag, stops recording, reports a
            // null title and refreshes, then returns before loading ends or onCompressionStarted
            // is called.
            if (compressionTime == 0) {
                if (!this.project.moveToNonEmptySlide(0)) {
                    this.project.setModified(false);
                    this.project.sceneLoader.setRecording(false);
                    if (this.project.projectCallback != null) {
                        this.project.projectCallback.onTitleChanged(null);
                    }
                    CoreServices.getInstance().getActivityService().refreshView();
                    return;
                }
                completionTask.run();
                CoreServices.getInstance().getActivityService().setLoading(false);
            } else if (this.project.getCurrentSlideIndex().intValue() == 0) {
                completionTask.run();
                CoreServices.getInstance().getActivityService().setLoading(false);
            } else {
                // The first argument is true when slide 0 is empty. completionTask runs as the
                // switch callback.
                this.project.switchToSlide(!this.project.isSlideNonEmpty(0), 0, completionTask);
                CoreServices.getInstance().getActivityService().setLoading(false);
            }
            if (DeviceUtils.isTablet()) {
                this.project.setModified(false);
            }
            // The export runs: the editor shows its progress until onCaptureFinished.
            this.project.projectListener.onCompressionStarted();
        }
    }

}
