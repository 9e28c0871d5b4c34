package com.obvotix.core.project.loader;

import android.os.Bundle;
import android.os.Handler;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.Project;
import com.obvotix.core.Slide;
import com.obvotix.core.TemplateType;
import com.obvotix.core.utility.ArchiveResult;

/**
 * Runs on the thread from startLoadThread; it reports through handler codes and hands the slide
 * over in result[0].
 */
final class ProjectLoadTask implements Runnable {
    final SlideLoader owner;

    /**
     * Constructor of ProjectLoadTask.
     * @param bundle A Bundle containing the information about the project to be loaded.
     * @param handler A Handler for notifying the parent thread about the result of the loading process.
     * @param result An array of Slides which will be prepared by the loading process.
     */
    ProjectLoadTask(final SlideLoader owner, final Bundle bundle, final Handler handler, final Slide[] result) {
        this.owner = owner;
        this.bundle = bundle;
        this.handler = handler;
        this.result = result;
    }

    final Bundle bundle;
    final Handler handler;
    final Slide[] result;

    @Override
    public final void run() {
        // A project or first slide that cannot be read is reported as invalid, so the opener
        // stops waiting.
        try {
            load();
        } catch (RuntimeException e) {
            this.handler.sendEmptyMessage(ProjectOpener.MSG_INVALID_PROJECT);
        }
    }

    private void load() {
        // In recovery mode the archive check is skipped; a missing key counts as false.
        if (!Boolean.valueOf(this.bundle.getBoolean("RecoveryMode"))) {
            ArchiveResult checkPersistentStorage = SlideLoader.checkProjectState(this.bundle);
            // Cancelled or out-of-space states stop the load early, each with its own code.
            if (checkPersistentStorage == ArchiveResult.UnzipCanceled) {
                this.handler.sendEmptyMessage(ProjectOpener.MSG_FINISH);
                return;
            } else if (checkPersistentStorage == ArchiveResult.UnzipErrorNoFreeSpace) {
                this.handler.sendEmptyMessage(ProjectOpener.MSG_NOT_ENOUGH_SPACE);
                return;
            }
        }

        // The suffix is removed before use, e.g. "Demo.explain" becomes "Demo".
        String projectName = this.bundle.getString("ProjectName").replace(".explain", "");

        // Selected before the existence check, which restores this selection afterwards.
        ProjectStorage.selectProject(projectName);

        if (ProjectStorage.projectExists(projectName)) {
            Project project = new Project(TemplateType.eTemplateUndef);

            CoreServices.getInstance().setProject(project);
            ProjectLoader projectLoader = new ProjectLoader();
            projectLoader.loadProject(project, projectName);
            // Only the first slide is loaded here; when there is none, the load is reported as failed.
            InfoSlide infoSlide = project.getInfoSlideAt(0);
            if (infoSlide != null) {

                Slide slide = projectLoader.loadSlide(true, infoSlide.getUuid());
                project.setSlide(slide);
                project.setCurrentInfoSlide(infoSlide);
                project.setProjectName(projectName);

                // Stored in the shared array so the starting code can read the slide.
                this.result[0] = slide;
                SlideLoader.prepareSlideTracks(this.result[0]);

                // Thread.interrupted clears the flag, and cancellation is only noticed after
                // loading has finished.
                if (!Thread.interrupted()) {
                    this.handler.sendEmptyMessage(ProjectOpener.MSG_LOAD_SLIDE);
                    // The free-space check runs only on the success path.
                    SlideLoader.checkSpaceInBackground();
                } else {
                    this.handler.sendEmptyMessage(ProjectOpener.MSG_FINISH);
                }
            } else {
                this.handler.sendEmptyMessage(ProjectOpener.MSG_INVALID_PROJECT);
            }
        } else {
            this.handler.sendEmptyMessage(ProjectOpener.MSG_INVALID_PROJECT);
        }
    }
}
