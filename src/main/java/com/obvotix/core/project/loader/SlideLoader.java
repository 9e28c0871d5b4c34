/*
 * Opens projects for the ProjectOpener flow. It loads the first slide on a background thread,
 * loads other slides by index through ProjectLoader, and prepares each slide's tracks before
 * playback. It also saves the project and starts a free-space check on the current project
 * directory. prepareSlideTracks and checkSpaceInBackground are static so that ProjectLoadTask can
 * call them from its thread.
 */
package com.obvotix.core.project.loader;

import android.os.Bundle;
import android.os.Handler;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.Slide;
import com.obvotix.core.TemplateType;
import com.obvotix.core.convert.SoundTrackUtils;
import com.obvotix.core.intents.StorageSpaceChecker;
import com.obvotix.core.mcie2.layers.CanvasFamily;
import com.obvotix.core.mcie2.layers.SoundtrackFamily;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.SoundPuppet;
import com.obvotix.core.recording.mcie.SoundTrack;
import com.obvotix.core.recording.mcie2.trackmanagers.SoundPuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.utility.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SlideLoader extends ProjectOpener {

    @Override
    protected final Thread startLoadThread(Slide[] slide, Bundle extra, Handler parentHandler) {
        // The task writes the loaded slide into slot 0 of the given array and reports through the
        // parent handler. The thread is returned so the caller can interrupt it; the task checks
        // for that before sending the success message.
        Runnable runnable = new ProjectLoadTask(this, extra, parentHandler, slide);
        final Thread loadTask = new Thread(runnable);
        loadTask.start();
        return loadTask;
    }

    /**
     * Requires a slide with a canvas family, a sound puppet and a soundtrack family, and throws
     * NullPointerException when any is missing. Puppet tracks are read first, then canvas tracks,
     * then audio tracks.
     */
    static void prepareSlideTracks(PuppetManager slide) {

        if (slide == null)
            throw new NullPointerException("Slide is null");

        // Read the tracks of every puppet
        List<Puppet> puppetList = slide.getPuppetsOfType(Puppet.class);
        if (puppetList != null) {
            for (Puppet puppet : puppetList) {
                puppet.getTrackManager().readMCTracks();

                // Convert to XML tracks when the slide has a recorded duration
                if (slide.getTime().mTimeRange.mDuration > 0) {
                    puppet.getTrackManager().convertToXMLTrack(slide.getTime());
                    // playback reads the tracks built from the XML ones
                    puppet.getTrackManager().restoreGraphicTracks();
                }
            }
        }

        // Canvas Family

        CanvasFamily canvasFamily = slide.getCanvasFamily();
        if (canvasFamily == null)
            throw new NullPointerException("Canvas is null");

        // A canvas family without a track manager is skipped rather than failing.
        if (canvasFamily != null && canvasFamily.getTrackManager() != null) {
            canvasFamily.getTrackManager().readMCTracks();
        }

        // Sound Family

        SoundPuppet soundPuppet = slide.getSoundPuppet();
        SoundtrackFamily soundtrack = slide.getSoundtrackFamily();

        if (soundPuppet == null || soundtrack == null)
            throw new NullPointerException("Sound puppet or soundtrack is null");

        // Initialise audio tracks if we have some
        if (soundPuppet != null && soundPuppet != null) {
            ArrayList<AudioPuppet> audioPuppets = soundtrack.getSoundtracks();
            if (audioPuppets != null && audioPuppets.size() > 0) {
                // Audio is extracted only when the sound puppet has a track list. Every audio
                // puppet fills that same shared list.
                if (((SoundPuppetTrackManager)soundPuppet.getTrackManager()).getTrackList() != null) {

                    for (int i = 0; i < audioPuppets.size(); i++) {
                        AudioPuppet puppet = audioPuppets.get(i);
                        puppet.getAudioTrackManager().readMCTracks();
                        ArrayList<SoundTrack> tracks = ((SoundPuppetTrackManager)soundPuppet.getTrackManager()).getTrackList();
                        MCITrack audioTrack = puppet.getAudioTrackManager().getMultimediaTrack();
                        SoundTrackUtils.extractSoundTracks(audioTrack, tracks);
                        // The puppet's start time becomes the location of its first subtrack;
                        // without one, the start time is left unchanged.
                        if (audioTrack.getSubtrack(0) != null)
                            puppet.setStartTime(audioTrack.getSubtrack(0).mRange.mLocation);
                    }
                    // Sorted once, after all start times have been set, so the order reflects
                    // them.
                    soundtrack.sortSoundtracks();
                }
            }
        }
    }

    @Override
    public final void loadProject(boolean slideNeedsBackup, boolean forceToFirstSlide, boolean checkTransition, Slide slideShowSlide, TemplateType template) {
        // After the base load, a slide that needs no backup is saved at once. The space check then
        // runs on the current project directory, if one can be created.
        super.loadProject(slideNeedsBackup, forceToFirstSlide, checkTransition, slideShowSlide, template);
        if (!slideNeedsBackup){
            PuppetManager slide = CoreServices.getInstance().getSlideItem();
            ProjectSaver.getInstance().saveProject(slide,false,false);
        }
        File f = ProjectStorage.getCurrentProjectDirectory();
        if (f != null) {
            StorageSpaceChecker checker = new StorageSpaceChecker();
            checker.checkSpaceInBackground(f);
        }
    }

    @Override
    protected final void onPrepare() {
        CoreServices.getInstance().getProjectService().onResult(true);
    }

    @Override
    protected final void onSlideReady(Slide slide) {
        if (slide != null) {
            slide.updateSlideLayout();
            slide.onResult(true);
        }
    }

    @Override
    public final Slide getSlide(int index) {

        ProjectService projectService = CoreServices.getInstance().getProjectService();

        Slide slide = null;
        // Unlike getSlideAt, this returns null when there is no project service or no info slide
        // at the index.
        InfoSlide infoSlide = projectService != null ? projectService.getInfoSlideAt(index) : null;
        if (infoSlide != null) {
            ProjectLoader projectLoader = new ProjectLoader();
            slide = projectLoader.loadSlide(false, infoSlide.getUuid());
            projectService.setSlide(slide);
            slide.updateSlideLayout();
            // The view is added before layout, so layout uses the container's current width and
            // height; tracks are prepared last, on the laid-out slide.
            projectService.getContainer().addView(projectService.getView());
            slide.onResult(false);
            slide.layoutSlide(projectService.getContainer().getWidth(), projectService.getContainer().getHeight());
            SlideLoader.prepareSlideTracks(slide);
        }

        return slide;
    }

    @Override
    public final Slide getSlideAt(int slideIndex) {
        Slide slide = null;
        // A negative index returns null without loading anything.
        if (slideIndex >= 0) {

            ProjectService projectService = CoreServices.getInstance().getProjectService();
            Preconditions.checkNotNull(projectService, "Project service is null");
            InfoSlide infoSlide = projectService != null ? projectService.getInfoSlideAt(slideIndex) : null;
            Preconditions.checkNotNull(infoSlide, "InfoSlide is null");
            String slideUuid = infoSlide.getUuid();

            ProjectLoader loader = new ProjectLoader();
            slide = loader.loadSlide(false, slideUuid);
            prepareSlideTracks(slide);
        }
        return slide;
    }

    @Override
    protected final void onFinish() {
        // no-op
    }

    /**
     * The same check that ends loadProject, run by ProjectLoadTask only after the first slide has
     * loaded successfully.
     */
    static void checkSpaceInBackground() {
        File f = ProjectStorage.getCurrentProjectDirectory();
        if (f != null) {
            StorageSpaceChecker checker = new StorageSpaceChecker();
            checker.checkSpaceInBackground(f);
        }
    }

    @Override
    protected final void onRendererReady(PuppetManager slide) {
        // Once the renderer is ready, the slide is saved and reset, with both flags set to true.
        ProjectSaver.getInstance().saveProjectAndReset(slide, true, true);
    }
}
