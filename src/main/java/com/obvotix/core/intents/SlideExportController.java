/*
 * Rebuilds the puppets of each slide in a chosen list, one slide at a time, and then returns to
 * the slide that was current. reorderSlides resolves the indexes to InfoSlide objects, pauses and
 * saves the open slide, and starts SlideStepRunner on a new thread. For each slide, the runner
 * makes it current and runs SlideCopyStarter, which leads through ProjectCopyTask and
 * ProjectCopyFinisher to SlideStepFinisher. The package-private fields are the state these
 * runnables share, and lock makes the runner wait for each step. After the last slide,
 * SlideCompletionTask restores the tool and the UI and posts the caller's runnable and
 * OrientationRestorer, which clears busy.
 */
package com.obvotix.core.intents;

import com.obvotix.core.project.loader.ProjectOpener;
import android.content.pm.ActivityInfo;
import android.os.ConditionVariable;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.ToolType;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SlideExportController implements SlideReorderListener {
    /**
     * True from the start of a run until OrientationRestorer runs; while it is set, further calls
     * are ignored.
     */
    AtomicBoolean busy = null;
    /**
     * Tool active when the run began, restored by SlideCompletionTask.
     */
    ToolType initialToolType;
    /**
     * SlideStepRunner closes it before each step and blocks on it; SlideStepFinisher and
     * SlideCompletionTask open it.
     */
    ConditionVariable lock = null;
    /**
     * Slide of the step in progress; when it differs from activeSlide, the step switched slides.
     */
    InfoSlide currentSlide = null;
    /**
     * Slide reselected after the last step.
     */
    InfoSlide initialSlide = null;
    InfoSlide activeSlide = null;
    /**
     * Written by ProjectCopyTask, saved by ProjectCopyFinisher and closed by SlideStepFinisher.
     */
    PuppetManager copiedProject = null;
    /**
     * Slide item at the start of the run, closed by SlideStepFinisher after every step.
     */
    PuppetManager originalProject = null;
    /**
     * The resolved slides, in the order of the index list.
     */
    ArrayList<InfoSlide> slides = null;

    public SlideExportController() {
        this.busy = new AtomicBoolean(false);
        this.lock = new ConditionVariable();
    }

    @Override
    public final void reorderSlides(ArrayList<Integer> list, Runnable runnable) {
        boolean isLoading = ProjectOpener.getInstance().isLoading();
        // A null or empty list, a run already in progress or a project still loading makes the
        // call do nothing, and runnable is then never posted.
        if (list != null && list.size() != 0 && !this.busy.get() && !isLoading) {
            // Set before any other work so that a second call during setup is turned away.
            this.busy.set(true);
            // On phones the orientation is held to its current axis by the sensor. OrientationRestorer
            // later sets it back to full sensor.
            if (!DeviceUtils.isTablet()) {
                if (DeviceUtils.isPortrait()) {
                    CoreServices.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    CoreServices.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
            ProjectService projectAtStart = CoreServices.getInstance().getProjectService();
            this.initialSlide = projectAtStart.getInfoSlide();
            this.initialToolType = projectAtStart.getToolType();
            ProjectService projectService = CoreServices.getInstance().getProjectService();
            ArrayList<InfoSlide> slides = new ArrayList<>();
            // Indexes for which getInfoSlideAt returns null are dropped, so slides can be shorter
            // than list; the order follows list.
            for (int i = 0; i < list.size(); i++) {
                InfoSlide slideInfo = projectService.getInfoSlideAt(list.get(i).intValue());
                if (slideInfo != null) {
                    slides.add(slideInfo);
                }
            }
            this.slides = slides;
            this.originalProject = CoreServices.getInstance().getSlideItem();
            PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
            ProjectView activityService = CoreServices.getInstance().getActivityService();
            // The UI is marked busy, touches and previewing are turned off and the slide is paused
            // before it is saved.
            activityService.setBusy(true);
            activityService.setInteractive(true);
            slideItem.setTouchesEnabled(false);
            activityService.setPreviewing(false);
            slideItem.pause();
            PuppetManager slideToSave = CoreServices.getInstance().getSlideItem();
            if (slideToSave != null) {
                // In Explain mode the slide always goes through saveProjectAndReset, with its
                // modified flag passed along; otherwise it is saved only if modified.
                if (ExplainFiles.isExplainMode()) {
                    ProjectSaver.getInstance().saveProjectAndReset(slideToSave, slideToSave.isModified(), true);
                } else if (slideToSave.isModified()) {
                    XmlProjectSaver.getInstance().saveInternal(slideToSave, true);
                }
            }
            CoreServices.getInstance().getProjectService().updateSlideSelectorText();
            // The chain is built inside out: the runner calls the copy starter for each slide,
            // each copy ends in the step finisher, and the caller's runnable waits in the step
            // finisher for SlideCompletionTask.
            SlideStepFinisher slideStepFinisher = new SlideStepFinisher(this, runnable);
            SlideCopyStarter slideCopyStarter = new SlideCopyStarter(this, slideStepFinisher);
            SlideStepRunner slideStepRunner = new SlideStepRunner(this, slideCopyStarter);
            Thread thread = new Thread(slideStepRunner);
            // The runner gets its own thread because it blocks on lock between steps; blocking the
            // UI thread would stop the very steps it waits for.
            thread.start();
        }
    }

    private boolean isBlocked(ArrayList<Integer> list) {
        boolean isLoading = ProjectOpener.getInstance().isLoading();
        return list == null || list.size() == 0 || this.busy.get() || isLoading;
    }

    private void startSteps(Runnable runnable) {
        new Thread(new SlideStepRunner(this, runnable)).start();
    }

    private static ArrayList<InfoSlide> collectSlides(ArrayList<Integer> list) {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        ArrayList<InfoSlide> slides = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            InfoSlide slideInfo = projectService.getInfoSlideAt(list.get(i).intValue());
            if (slideInfo != null) {
                slides.add(slideInfo);
            }
        }
        return slides;
    }

    private static void prepareSlideItem() {
        PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
        ProjectView activityService = CoreServices.getInstance().getActivityService();
        activityService.setBusy(true);
        activityService.setInteractive(true);
        slideItem.setTouchesEnabled(false);
        activityService.setPreviewing(false);
        slideItem.pause();
        PuppetManager slideToSave = CoreServices.getInstance().getSlideItem();
        if (slideToSave != null) {
            if (ExplainFiles.isExplainMode()) {
                ProjectSaver.getInstance().saveProjectAndReset(slideToSave, slideToSave.isModified(), true);
            } else if (slideToSave.isModified()) {
                XmlProjectSaver.getInstance().saveInternal(slideToSave, true);
            }
        }
        CoreServices.getInstance().getProjectService().updateSlideSelectorText();
    }

    private Runnable createStepFinisher(Runnable runnable) {
        return new SlideStepFinisher(this, runnable);
    }

    private void finish(Runnable runnable) {
        if (runnable != null) {
            CoreServices.getInstance().post(runnable);
        }
        CoreServices.getInstance().post(new OrientationRestorer(this));
    }

    private Runnable createCopyStarter(Runnable runnable) {
        return new SlideCopyStarter(this, runnable);
    }

    private static void saveSlideItem() {
        PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
        if (slideItem != null) {
            if (ExplainFiles.isExplainMode()) {
                ProjectSaver.getInstance().saveProjectAndReset(slideItem, slideItem.isModified(), true);
            } else if (slideItem.isModified()) {
                XmlProjectSaver.getInstance().saveInternal(slideItem, true);
            }
        }
    }
}
