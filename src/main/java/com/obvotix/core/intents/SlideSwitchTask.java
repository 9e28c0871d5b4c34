/*
 * Runs on the UI thread as the second half of a slide switch, posted by SlideMoveTask once slide
 * changes have been saved on a background thread. It moves the project to targetIndex, saves,
 * reloads puppets, then resumes what was running before. Recording over existing content raises
 * the overwrite prompt, recording on an empty slide reloads it, and playback restarts when the
 * slide has recorded content. It then restores the captured tool, runs onDone, and clears
 * owner.isAdvancing last.
 */
package com.obvotix.core.intents;

import android.content.Context;

import com.obvotix.core.CoreServices;
import com.obvotix.core.ToolType;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.callbacks.ListActionCallback;
import com.obvotix.gui.dialogs.DialogUtils;

final class SlideSwitchTask implements Runnable {

    final SlideNavigatorImpl owner;
    final ProjectService controller;
    final int targetIndex;
    final boolean wasRecording;
    final boolean wasPlaying;
    /**
     * The tool that was active before tryGoToSlide reset it; it is set again after the move.
     */
    final ToolType viewState;
    final Runnable onDone;


    SlideSwitchTask(SlideNavigatorImpl owner,
                    ProjectService controller,
                    int targetIndex,
                    boolean wasRecording,
                    boolean wasPlaying,
                    ToolType viewState,
                    Runnable onDone) {
        this.owner = owner;
        this.controller = controller;
        this.targetIndex = targetIndex;
        this.wasRecording = wasRecording;
        this.wasPlaying = wasPlaying;
        this.viewState = viewState;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        // Loads the target slide here, on the UI thread, as its views are built.
        controller.moveToSlide(targetIndex);

        SlideNavigatorImpl owner = this.owner;
        boolean isRecording = this.wasRecording;
        boolean isPlaying = this.wasPlaying;

        ProjectService projectService = CoreServices.getInstance().getProjectService();
        PuppetManager puppetManager = CoreServices.getInstance().getProjectService().getPuppetManager();

        ProjectService controller = CoreServices.getInstance().getProjectService();
        controller.saveProject();
        // loadPuppets receives false when playback was running and true otherwise.
        if (isPlaying)
            ProjectOpener.getInstance().loadPuppets(controller.getPuppetManager(), false);
        else
            ProjectOpener.getInstance().loadPuppets(controller.getPuppetManager(), true);

        // The recorded length is read after moveToSlide, so it is the target slide's length.
        if (isRecording && projectService.getSlideRecordedLength() != 0) {
            Context context = CoreServices.getInstance().getContext();
            String title = context.getResources().getString(R.string.recording_allert_box_message);
            String[] items = new String[3];

            items[0] = context.getResources().getString(R.string.common_message_overwrite);
            items[1] = context.getResources().getString(R.string.recording_allert_box_choice2);
            items[2] = context.getResources().getString(R.string.recording_allert_box_choice3);

            ListActionCallback promptListener = new RecordingPromptListener(owner, CoreServices.getInstance().getProjectService());
            DialogUtils.showListDialog(title, items, promptListener);
        } else if (isRecording && projectService.getSlideRecordedLength() == 0) {
            projectService.loadCurrentSlide();
        } else if (isPlaying && projectService.getSlideRecordedLength() != 0) {
            projectService.startPlayback();
            CoreServices.getInstance().getActivityService().onSlideChanged();
        }

        puppetManager.setRecording(puppetManager.isRecording());

        this.controller.setToolType(viewState);

        if (onDone != null) {
            // Runs inline on this thread rather than being posted, so it finishes before
            // isAdvancing is cleared.
            onDone.run();
        }

        // If any earlier step throws, this stays set, and tryGoToSlide and addNextSlide keep
        // refusing new requests.
        owner.isAdvancing = false;
    }
}
