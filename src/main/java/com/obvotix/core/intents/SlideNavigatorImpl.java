/*
 * Moves the editor between slides and inserts new ones, splitting each change into a save on a new
 * background thread and a finish posted to the UI thread. addNextSlide stops media, then chains
 * SlideUpdateTask into SlideCommitTask, which builds the next slide through showNextSlideNow and
 * getSlide; tryGoToSlide stops media, then chains SlideMoveTask into SlideSwitchTask. Two flags
 * shared with those tasks keep one change in flight: advancing covers an insert and isAdvancing a
 * switch, each set here and cleared by the task that finishes the change. Recording and playing
 * state is captured before media stops, so the finishing task can resume it or prompt.
 */
package com.obvotix.core.intents;

import com.obvotix.core.tools.undo.UndoManager;
import android.content.Context;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.Slide;
import com.obvotix.core.ToolType;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.SlideChangeHandler;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.callbacks.ListActionCallback;
import com.obvotix.gui.dialogs.DialogUtils;

import java.util.ArrayList;

public final class SlideNavigatorImpl implements SlideController {

    /**
     * Set by addNextSlide and cleared by SlideCommitTask at the end of its UI-thread run; while
     * true, addNextSlide and tryGoToSlide both do nothing.
     */
    boolean advancing = false;
    /**
     * Set when tryGoToSlide or startSlideSwitch begins a move and cleared by SlideSwitchTask; it
     * also blocks both entry points, and tryGoToSlide returns its value.
     */
    boolean isAdvancing = false;

    /**
     * Runs the same post-move steps that SlideSwitchTask runs: save the project, reload puppets,
     * then resume what was running. The loadPuppets flag is the negation of wasPlaying, so playing
     * passes false and anything else passes true.
     */
    private static void applyRecordingChoice(SlideNavigatorImpl navigator, boolean wasRecording, boolean wasPlaying) {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        PuppetManager puppetManager = CoreServices.getInstance().getProjectService().getPuppetManager();

        ProjectService controller = CoreServices.getInstance().getProjectService();
        controller.saveProject();
        if (wasPlaying)
            ProjectOpener.getInstance().loadPuppets(controller.getPuppetManager(), false);
        else
            ProjectOpener.getInstance().loadPuppets(controller.getPuppetManager(), true);

        // There are three cases. Recording over existing content asks the user through
        // RecordingPromptListener, recording on an empty slide just reloads it, and playing a
        // slide that has content restarts playback. Any other combination, such as playing an
        // empty slide, resumes nothing.
        if (wasRecording && projectService.getSlideRecordedLength() != 0) {
            Context context = CoreServices.getInstance().getContext();
            String title = context.getResources().getString(R.string.recording_allert_box_message);
            String[] items = new String[3];

            items[0] = context.getResources().getString(R.string.common_message_overwrite);
            items[1] = context.getResources().getString(R.string.recording_allert_box_choice2);
            items[2] = context.getResources().getString(R.string.recording_allert_box_choice3);

            ListActionCallback promptListener = new RecordingPromptListener(navigator, CoreServices.getInstance().getProjectService());
            DialogUtils.showListDialog(title, items, promptListener);
        } else if (wasRecording && projectService.getSlideRecordedLength() == 0) {
            projectService.loadCurrentSlide();
        } else if (wasPlaying && projectService.getSlideRecordedLength() != 0) {
            projectService.startPlayback();
            CoreServices.getInstance().getActivityService().onSlideChanged();
        }

        // Writes back the recording flag it has just read, so the flag keeps its value.
        boolean isRecording = puppetManager.isRecording();
        puppetManager.setRecording(isRecording);
    }

    // Inserts a new slide after the current one on a background thread
    @Override
    public final void addNextSlide(Runnable onDone) {
        // While an insert or a switch is running, the call is dropped and onDone never runs.
        if (!advancing && !isAdvancing) {
            advancing = true;
            ProjectService projectService = CoreServices.getInstance().getProjectService();
            // Read before stopActiveMedia ends recording, so SlideCommitTask still knows that
            // recording was on and reloads the slide afterwards.
            boolean isRecording = projectService.isSlideRecording();
            projectService.resetTool();

            // Stop any active media
            stopActiveMedia();

            ProjectService controller = CoreServices.getInstance().getProjectService();
            // Undo history is cleared here, and again with clearAll by SlideCommitTask once the
            // new slide is shown.
            UndoManager.getInstance().clear();
            controller.getPuppetManager().pause();

            // onDone may be null because SlideCommitTask checks it. SlideUpdateTask saves slide
            // changes on the new thread, then posts commitTask to the UI thread, where the slide
            // is built and advancing is cleared.
            SlideCommitTask commitTask = new SlideCommitTask(this, isRecording, onDone);
            Thread updateThread = new Thread(new SlideUpdateTask(this, commitTask));
            updateThread.start();
        }
    }

    /**
     * Clears undo history and pauses the puppets, the same reset that tryGoToSlide does before a
     * switch.
     */
    private static void resetPlayback() {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        UndoManager.getInstance().clear();

        PuppetManager puppetManager = projectService.getPuppetManager();
        puppetManager.pause();
    }

    /**
     * Recording takes precedence: if both flags read true, only recording is stopped. Callers
     * capture both flags before calling this, so the finishing task sees the state from before the
     * stop.
     */
    private static void stopActiveMedia() {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        boolean isRecording = projectService.isSlideRecording();
        boolean isPlaying = projectService.isPlaying();

        if (isRecording) {
            projectService.stopSlideRecording();
        } else if (isPlaying) {
            projectService.stopPlayback();
        }
    }

    /**
     * Builds the UI-thread finish step of an insert, the same task that addNextSlide creates
     * inline.
     */
    private Runnable createCommitTask(boolean isRecording, Runnable onDone) {
        return new SlideCommitTask(this, isRecording, onDone);
    }

    /**
     * Runs SlideUpdateTask on a new thread: slide changes are saved first, then onDone is posted
     * to the UI thread.
     */
    private void startSlideUpdate(Runnable onDone) {
        Thread updateThread = new Thread(new SlideUpdateTask(this, onDone));
        updateThread.start();
    }

    /**
     * True only while an insert is pending; a switch in progress does not set it.
     */
    @Override
    public final boolean isTransitioning() {
        return advancing;
    }

    /**
     * True only while a switch is pending; an insert in progress does not set it.
     */
    @Override
    public final boolean isAnimating() {
        return isAdvancing;
    }

    /**
     * Unlike addNextSlide, this works on the calling thread, has no save step and touches neither
     * busy flag.
     */
    @Override
    public final void cancelPending() {
        ProjectService projectService = CoreServices.getInstance().getProjectService();

        // Reset playback state
        PuppetManager puppetManager = projectService.getPuppetManager();
        puppetManager.pause();

        // Insert a new slide after the current one and switch to it
        Slide currentSlide = getSlide(projectService.getInfoSlides().indexOf(projectService.getInfoSlide()) + 1);
        if (currentSlide != null) {
            // The tool type is read before resetTool and set again after setSlide, so the user
            // keeps the same tool on the new slide.
            ToolType toolView = projectService.getToolType();
            projectService.resetTool();
            projectService.setSlide(currentSlide);
            projectService.setToolType(toolView);
        }
    }

    /**
     * Builds the slide after the current one and shows it right away on the calling thread;
     * SlideCommitTask calls it on the UI thread. The puppet recording flag is off while the slide
     * changes and is restored afterwards, and the tool type is kept the same way.
     */
    public final void showNextSlideNow() {
        ProjectService controller = CoreServices.getInstance().getProjectService();
        PuppetManager puppetManager = CoreServices.getInstance().getProjectService().getPuppetManager();
        ToolType toolType = controller.getToolType();
        controller.resetTool();

        boolean isRecording = puppetManager.isRecording();
        puppetManager.setRecording(false);

        controller.finishTextEdit();

        InfoSlide currentSlide = controller.getInfoSlide();
        // With the current slide at index 2, the new slide is inserted at 3 and getSlide makes it
        // the current InfoSlide.
        Slide slide = getSlide(controller.getInfoSlides().indexOf(currentSlide) + 1);
        // getSlide returns null when the container or the slide list is missing, and that null
        // reaches Preconditions.checkNotNull with this message before setSlide runs.
        Preconditions.checkNotNull(slide, "currentSlide is null");

        controller.setSlide(slide);
        ProjectOpener.getInstance().loadPuppets(slide, true);
        UndoManager.getInstance().clear();
        controller.getPuppetManager().setRecording(isRecording);

        controller.setToolType(toolType);
        controller.updateSlideSelectorText();
    }

    /**
     * Creates a slide and inserts it at index rather than looking one up. The slide is sized to
     * the container's current width and height, takes its background from the template, is
     * registered as a new current InfoSlide, and is added to the container and committed. Returns
     * null and changes nothing if the container or the list is null, or if index is greater than
     * the list size.
     */
    @Override
    public final Slide getSlide(int index) {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        ViewGroup slideContainer = CoreServices.getInstance().getProjectService().getSlideContainer();
        ArrayList<InfoSlide> infoSlides = CoreServices.getInstance().getProjectService().getInfoSlides();
        Slide slide = null;

        // An index equal to the size appends: with 4 slides, index 4 adds at the end and 5 returns
        // null. A negative index passes this check, and ArrayList.add then throws
        // IndexOutOfBoundsException.
        if (slideContainer != null && infoSlides != null && index <= infoSlides.size()) {
            slide = new Slide(slideContainer.getWidth(), slideContainer.getHeight());
            // Read before commitSlide and set again after it, so the project keeps this template
            // once the slide is committed.
            MCTemplate templateId = projectService.getTemplate();

            // On tablets the colour and template are set on the slide directly; on other devices
            // the SlideChangeHandler applies the template's colour id.
            if (DeviceUtils.isTablet()) {
                slide.setSlideColor(projectService.getTemplateBackgroundColor(projectService.getTemplateType()));
                slide.setTemplate(projectService.getTemplate());
            } else {
                int backgroundId = projectService.getTemplateColor();
                SlideChangeHandler slideChangeService = getSlideChangeService();
                slideChangeService.applyBackgroundColor(slide, templateId, backgroundId);
            }

            // The InfoSlide takes the new slide's id, which ties the list entry to the slide.
            InfoSlide infoSlide = new InfoSlide(slide.getSlideId());
            projectService.setCurrentInfoSlide(infoSlide);
            infoSlides.add(index, infoSlide);

            slideContainer.addView(slide.getSlideLayout());
            slide.setInterceptTouches(true);
            getSlideChangeService().commitSlide();
            projectService.setTemplate(templateId);
        }
        return slide;
    }

    /**
     * The same background step that getSlide uses on non-tablet devices.
     */
    private static void applyBackground(Slide slide, MCTemplate templateId, int backgroundId) {
        SlideChangeHandler slideChangeService = getSlideChangeService();
        slideChangeService.applyBackgroundColor(slide, templateId, backgroundId);
    }

    /**
     * Switches with no callbacks. Both nulls are allowed, because SlideMoveTask skips a null start
     * step and SlideSwitchTask skips a null done step.
     */
    @Override
    public final void selectSlide(int index) {
        tryGoToSlide(index, null, null);
    }

    /**
     * Returns true when a switch is under way after the call. If a switch is already running, it
     * returns true without queuing this one. If an insert is running, or the index is already
     * current, it returns false and does nothing, and the callbacks never run.
     */
    @Override
    public final boolean tryGoToSlide(int index, Runnable onSwitchStarted, Runnable onSwitchCompleted) {
        if (isAdvancing || advancing) {
            return isAdvancing;
        }

        ProjectService projectService = CoreServices.getInstance().getProjectService();
        if (index != projectService.getCurrentSlideIndex()) {
            isAdvancing = true;
            // Captured before stopActiveMedia, so SlideSwitchTask can resume recording or playback
            // on the target slide.
            boolean isRecording = projectService.isSlideRecording();
            boolean isPlaying = projectService.isPlaying();

            // Stop any active media
            stopActiveMedia();

            // Reset playback state
            PuppetManager puppetManager = projectService.getPuppetManager();
            puppetManager.pause();

            // Save tool state and clear undo history
            ToolType toolView = projectService.getToolType();
            projectService.resetTool();
            UndoManager.getInstance().clear();

            ProjectService controller = CoreServices.getInstance().getProjectService();
            // SlideSwitchTask uses toolView to restore the tool after the move, and clears
            // isAdvancing as its last step.
            SlideSwitchTask switchTask = new SlideSwitchTask(this, controller, index, isRecording, isPlaying, toolView, onSwitchCompleted);
            // The background thread saves; switchTask moves to index. It hands onSwitchStarted and
            // switchTask, in that order, to runOnUiThread2.
            Thread updateThread = new Thread(new SlideMoveTask(this, index, onSwitchStarted, switchTask));
            updateThread.start();
        }

        return isAdvancing;
    }

    /**
     * Runs the switch steps of tryGoToSlide without its busy check or result: it reads neither
     * flag before setting isAdvancing.
     */
    private void startSlideSwitch(int index, Runnable onSwitchStarted, Runnable onSwitchCompleted) {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        if (index != projectService.getCurrentSlideIndex()) {
            isAdvancing = true;
            boolean isRecording = projectService.isSlideRecording();
            boolean isPlaying = projectService.isPlaying();

            // Stop any active media
            stopActiveMedia();

            // Reset playback state
            PuppetManager puppetManager = projectService.getPuppetManager();
            puppetManager.pause();

            // Save tool state and clear undo history
            ToolType toolView = projectService.getToolType();
            projectService.resetTool();
            UndoManager.getInstance().clear();

            ProjectService controller = CoreServices.getInstance().getProjectService();
            SlideSwitchTask switchTask = new SlideSwitchTask(this, controller, index, isRecording, isPlaying, toolView, onSwitchCompleted);
            Thread updateThread = new Thread(new SlideMoveTask(this, index, onSwitchStarted, switchTask));
            updateThread.start();
        }
    }

    /**
     * Builds the UI-thread half of a switch and binds it to the current ProjectService.
     */
    private Runnable createSwitchTask(int index, Runnable onSwitchCompleted, boolean isRecording, boolean isPlaying, ToolType toolView) {
        ProjectService controller = CoreServices.getInstance().getProjectService();
        return new SlideSwitchTask(this, controller, index, isRecording, isPlaying, toolView, onSwitchCompleted);
    }

    /**
     * Starts SlideMoveTask directly. onSwitchCompleted is handed to runOnUiThread2 without a
     * check, so it must not be null; onJumped may be null.
     */
    private void isJumping(int index, Runnable onJumped, Runnable onSwitchCompleted) {
        Thread updateThread = new Thread(new SlideMoveTask(this, index, onJumped, onSwitchCompleted));
        updateThread.start();
    }

    /**
     * Same steps as the static applyRecordingChoice, except that the prompt listener gets this
     * navigator as its owner.
     */
    private void applyRecordingChoice(boolean wasRecording, boolean wasPlaying) {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        PuppetManager puppetManager = CoreServices.getInstance().getProjectService().getPuppetManager();

        ProjectService controller = CoreServices.getInstance().getProjectService();
        controller.saveProject();
        if (wasPlaying)
            ProjectOpener.getInstance().loadPuppets(controller.getPuppetManager(), false);
        else
            ProjectOpener.getInstance().loadPuppets(controller.getPuppetManager(), true);

        if (wasRecording && projectService.getSlideRecordedLength() != 0) {
            Context context = CoreServices.getInstance().getContext();
            String title = context.getResources().getString(R.string.recording_allert_box_message);
            String[] items = new String[3];

            items[0] = context.getResources().getString(R.string.common_message_overwrite);
            items[1] = context.getResources().getString(R.string.recording_allert_box_choice2);
            items[2] = context.getResources().getString(R.string.recording_allert_box_choice3);

            ListActionCallback promptListener = new RecordingPromptListener(this, CoreServices.getInstance().getProjectService());
            DialogUtils.showListDialog(title, items, promptListener);
        } else if (wasRecording && projectService.getSlideRecordedLength() == 0) {
            projectService.loadCurrentSlide();
        } else if (wasPlaying && projectService.getSlideRecordedLength() != 0) {
            projectService.startPlayback();
            CoreServices.getInstance().getActivityService().onSlideChanged();
        }

        boolean isRecording = puppetManager.isRecording();
        puppetManager.setRecording(isRecording);
    }

    /**
     * Saves the project and reloads puppets, passing false when isRecording is true and true
     * otherwise.
     */
    private static void saveAndReload(boolean isRecording) {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        projectService.saveProject();
        if (isRecording)
            ProjectOpener.getInstance().loadPuppets(projectService.getPuppetManager(), false);
        else
            ProjectOpener.getInstance().loadPuppets(projectService.getPuppetManager(), true);
    }

    /**
     * Shows the same three-choice prompt used after switching while recording.
     * RecordingPromptListener acts on two of the choices and ignores the third.
     */
    private void showOverwriteDialog() {
        Context context = CoreServices.getInstance().getContext();
        String title = context.getResources().getString(R.string.recording_allert_box_message);
        String[] items = new String[3];

        items[0] = context.getResources().getString(R.string.common_message_overwrite);
        items[1] = context.getResources().getString(R.string.recording_allert_box_choice2);
        items[2] = context.getResources().getString(R.string.recording_allert_box_choice3);

        ProjectService controller = CoreServices.getInstance().getProjectService();
        ListActionCallback promptListener = new RecordingPromptListener(this, controller);
        DialogUtils.showListDialog(title, items, promptListener);
    }

    /**
     * Looked up through HandlerFactory on each call rather than held in a field; it has package
     * access so SlideMoveTask and SlideUpdateTask can save through it.
     */
    static SlideChangeHandler getSlideChangeService() {
        return (SlideChangeHandler)
                HandlerFactory.createHandler(HandlerType.SlideChangeService);
    }
}
