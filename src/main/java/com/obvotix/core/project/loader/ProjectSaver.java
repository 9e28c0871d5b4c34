/*
 * Writes the open project to storage in a fixed order: the current scene, the asset map, a
 * duration text file, the metadata object and map, each puppet's graphic track, the canvas family
 * track, the sound tracks, and last the project map. All state comes from the CoreServices
 * singleton, that is, the project service and the current slide item, and most helpers assume that
 * state is present. On phones in landscape, puppet matrices get the inverse layout scale while the
 * scene is written, and the forward scale is applied again afterwards. Puppet and snapshot work
 * goes through MainThreadRunner, and newSaveThread wraps an ExportTask in a thread it does not
 * start.
 */
package com.obvotix.core.project.loader;

import android.graphics.Matrix;

import com.obvotix.core.CoreServices;
import com.obvotix.core.intents.StorageSpaceChecker;
import com.obvotix.core.mcie2.layers.CanvasFamily;
import com.obvotix.core.mcie2.layers.SoundtrackFamily;
import com.obvotix.core.mcie2.types.MCMetadata;
import com.obvotix.core.convert.SoundTrackUtils;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.SoundPuppet;
import com.obvotix.core.recording.mcie.SoundTrack;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.SoundPuppetTrackManager;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.MainThreadRunner;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.smartphones.display.ScreenLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance. getInstance creates it lazily without synchronization, so
 * concurrent first calls may build two.
 */
public final class ProjectSaver extends SaveManager
{
    /**
     * Assigned only in getInstance and never cleared, so one saver is kept for the rest of the
     * process.
     */
    private static ProjectSaver instance = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private ProjectSaver()
    {
    }

    public static ProjectSaver getInstance()
    {
        if (instance == null)
        {
            instance = new ProjectSaver();
        }

        return instance;
    }

    /**
     * When storeScenes is false, nothing happens beyond the null check. When it is true, a project
     * service is required, because saveRecordingDuration and writeMetadata dereference it without
     * a check; the asset, metadata-map and project-map writes simply skip when it is missing.
     */
    public void saveProject(PuppetManager project, boolean storeScenes, boolean forceCleanup)
    {
        // A null project is rejected before anything is touched, even when storeScenes is false.
        if (project == null)
        {
            throw new NullPointerException("Project or slide is null");
        }
        if (storeScenes)
        {
            // Marked modified first and saved only at the end. If any step throws, the
            // slide stays modified.
            project.setModified(true);
            if (project != null)
            {
                if (forceCleanup)
                {
                    runCleanupAsync();
                }
                // Only phones in landscape get the temporary rescale; tablets and portrait phones
                // write matrices unchanged.
                final boolean rescaled = !DeviceUtils.isTablet() && DeviceUtils.isLandscape();
                if (rescaled)
                {
                    // Each puppet's matrix gets the inverse layout scale post-concatenated through
                    // MainThreadRunner before saveScene is called below.
                    MainThreadRunner.runOnMainThread(() -> applyPuppetTransforms(ScreenLayout.getInverseScaleMatrix(false)));
                }
                // Video puppets refresh their snapshots through the same runner before the scene
                // map is taken.
                MainThreadRunner.runOnMainThread(new PuppetRefreshTask(this));
                ProjectJsonStore.saveScene(project.getMap(), project.getCanonicalUniqueID());
                // The flag captured once above decides both directions, so a rotation during the
                // save cannot apply the inverse scale without its forward counterpart.
                if (rescaled)
                {
                    // and back in their place on the screen once it is written
                    MainThreadRunner.runOnMainThread(() -> applyPuppetTransforms(ScreenLayout.getScaleMatrix(false)));
                }
            }

            // With no project service the asset map is not written, and the save carries on.
            final ProjectService projectService = CoreServices.getInstance().getProjectService();
            if (projectService != null)
            {
                ProjectJsonStore.saveAssets(projectService.getAssetStore().getAssetMap());
            }

            // The duration is read once and reused for the text file and the metadata, so both
            // hold the same value; a zero duration writes no text file.
            long milliseconds = saveRecordingDuration();
            // The metadata fields are filled in before the metadata map is requested below.
            writeMetadata(milliseconds);

            if (CoreServices.getInstance().getProjectService() != null)
            {
                ProjectJsonStore.saveMetadata(CoreServices.getInstance().getProjectService().getMetadata().getMap());
            }

            // The graphic, canvas and sound track writes need a current slide item; when there is
            // none, all three are skipped.
            PuppetManager slide = CoreServices.getInstance().getSlideItem();
            if (slide != null)
            {
                // writeGraphicTracks fetches the slide item again itself, and it is non-null here
                // because of the check above.
                writeGraphicTracks();

                final CanvasFamily projectFamily = CoreServices.getInstance().getSlideItem().getCanvasFamily();
                if ((projectFamily != null) && (projectFamily != null) && (projectFamily.getTrackManager() != null))
                {
                    projectFamily.getTrackManager().writeMCTrack();
                }
                // Sound tracks are written after the graphic tracks and the canvas track, using
                // the slide checked above.
                writeSoundTracks(slide);
            }

            final ProjectService currentProject = CoreServices.getInstance().getProjectService();
            if (currentProject != null)
            {
                // The project map is written last, after every track.
                ProjectJsonStore.saveProject(currentProject.getMap());
            }

            project.setModified(false);

        }
    }

    /**
     * The timeline is reset even when project is null, because the null check happens only inside
     * saveProject. resetTimeline also needs a project service whatever storeScenes is. When
     * storeScenes is true, the duration file and metadata are written twice, once here and once in
     * saveProject.
     */
    public void saveProjectAndReset(PuppetManager project, boolean storeScenes, boolean forceCleanup)
    {
        resetTimeline();
        saveProject(project, storeScenes, forceCleanup);
    }

    /**
     * The landscape puppets are taken from the current slide item, not from the slide argument.
     * Matrices are rebuilt from each puppet's translation, scale and rotation through MatrixUtils
     * rather than copied. Unlike saveProject, no forward scale is applied after the scene is
     * written.
     */
    private void saveSlide(PuppetManager slide, boolean forceCleanup)
    {
        if (slide != null)
        {
            if (forceCleanup)
            {
                runCleanupAsync();
            }
            if (!DeviceUtils.isTablet() && DeviceUtils.isLandscape())
            {
                List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(Puppet.class);
                if (puppets != null)
                {
                    Matrix landscapePuppetMatrix = null;
                    for (Puppet puppet : puppets)
                    {
                        if (puppet != null)
                        {
                            // Apply the inverse scale matrix
                            landscapePuppetMatrix = MatrixUtils.buildMatrix(puppet.getTranslation().x, puppet.getTranslation().y, puppet.getScaleX(), puppet.getScaleY(), puppet.getRotation());
                            landscapePuppetMatrix.postConcat(ScreenLayout.getInverseScaleMatrix(false));
                            puppet.setMatrix(landscapePuppetMatrix);
                        }
                    }
                }

            }
            // The snapshot refresh is handed to MainThreadRunner before the scene map is read.
            MainThreadRunner.runOnMainThread(new PuppetRefreshTask(this));
            ProjectJsonStore.saveScene(slide.getMap(), slide.getCanonicalUniqueID());
        }

    }

    /**
     * Does the same cleanup, landscape matrix rebuild and snapshot refresh as saveSlide but writes
     * no scene. On a landscape phone it needs a current slide item.
     */
    private void saveScene(boolean forceCleanup)
    {
        if (forceCleanup)
        {
            runCleanupAsync();
        }
        if (!DeviceUtils.isTablet() && DeviceUtils.isLandscape())
        {
            List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(Puppet.class);
            if (puppets != null)
            {
                Matrix landscapePuppetMatrix = null;
                for (Puppet puppet : puppets)
                {
                    if (puppet != null)
                    {
                        // Apply the inverse scale matrix
                        landscapePuppetMatrix = MatrixUtils.buildMatrix(puppet.getTranslation().x, puppet.getTranslation().y, puppet.getScaleX(), puppet.getScaleY(), puppet.getRotation());
                        landscapePuppetMatrix.postConcat(ScreenLayout.getInverseScaleMatrix(false));
                        puppet.setMatrix(landscapePuppetMatrix);
                    }
                }
            }

        }
        MainThreadRunner.runOnMainThread(new PuppetRefreshTask(this));
    }

    /**
     * Only refreshes video puppet snapshots; nothing is written.
     */
    private void notifyChanges()
    {
        MainThreadRunner.runOnMainThread(new PuppetRefreshTask(this));
    }

    /**
     * Requires a current slide item. The given screen scale is post-concatenated, so it acts
     * after each puppet's own position, rotation, scale and pivot.
     */
    private static void applyPuppetTransforms(Matrix screenScale)
    {
        // Throws if there is no current slide item, since getSlideItem() is dereferenced directly.
        List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(Puppet.class);
        if (puppets != null)
        {
            Matrix landscapePuppetMatrix = null;
            for (Puppet puppet : puppets)
            {
                if (puppet != null)
                {
                    // The puppet's current matrix is copied, so the screen scale is layered onto
                    // it as it stands. Applying the inverse scale and then the forward scale gives
                    // back the original matrix whenever the two matrices are exact inverses.
                    landscapePuppetMatrix = new Matrix(puppet.getMatrix());
                    landscapePuppetMatrix.postConcat(screenScale);
                    puppet.setMatrix(landscapePuppetMatrix);
                }
            }
        }

    }

    /**
     * Writes the asset store's map, not any scene; does nothing without a project service.
     */
    private static void saveScenes()
    {
        final ProjectService projectService = CoreServices.getInstance().getProjectService();
        if (projectService != null)
        {
            ProjectJsonStore.saveAssets(projectService.getAssetStore().getAssetMap());
        }
    }

    /**
     * Writes only the project map; does nothing without a project service.
     */
    private static void saveMap()
    {
        final ProjectService projectService = CoreServices.getInstance().getProjectService();
        if (projectService != null)
        {
            ProjectJsonStore.saveProject(projectService.getMap());
        }
    }

    /**
     * Saves the metadata map as it is, without first refreshing its fields through writeMetadata.
     */
    private static void saveMetadataMap()
    {
        if (CoreServices.getInstance().getProjectService() != null)
        {
            ProjectJsonStore.saveMetadata(CoreServices.getInstance().getProjectService().getMetadata().getMap());
        }
    }

    /**
     * Does the work of writeGraphicTracks, writeCurrentTrack and writeSoundTracks in that order,
     * but guards the whole sequence with a slide item check, so it does nothing when there is no
     * slide item.
     */
    private static void writeAllTracks()
    {
        final PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
        if (slideItem != null)
        {
            List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(Puppet.class);
            if (puppets != null)
            {
                for (Puppet puppet : puppets)
                {
                    MCGraphicTrackManager track = puppet.getTrackManager();
                    if (track != null)
                    {
                        // Conversion has to come before writeMCTrack so that the converted form is
                        // what gets written.
                        track.convertToCommonFormatTrack();
                        track.writeMCTrack();
                    }
                }
            }

            final CanvasFamily projectFamily = CoreServices.getInstance().getSlideItem().getCanvasFamily();
            if ((projectFamily != null) && (projectFamily != null) && (projectFamily.getTrackManager() != null))
            {
                projectFamily.getTrackManager().writeMCTrack();
            }

            // save sound track here
            final SoundPuppet audio = slideItem.getSoundPuppet();
            final SoundtrackFamily soundtrackFamily = slideItem.getSoundtrackFamily();

            if ((audio != null) && (soundtrackFamily != null) && (audio != null) && (soundtrackFamily != null))
            {
                final ArrayList<AudioPuppet> audioPuppets = soundtrackFamily.getSoundtracks();
                // The sound puppet's track manager is cast to SoundPuppetTrackManager; any other
                // manager type throws ClassCastException here.
                ArrayList<SoundTrack> tracks = ((SoundPuppetTrackManager) audio.getTrackManager()).getTrackList();
                if ((audioPuppets != null) && (audioPuppets.size() > 0) && (tracks != null) && (tracks.size() > 0))
                {
                    // Audio puppets and sound tracks are paired by index. With three audio puppets
                    // and two tracks, puppets 0 and 1 get tracks 0 and 1, and puppet 2 is skipped
                    // after a debug report. Tracks beyond the puppet count are ignored.
                    for (int i = 0; i < audioPuppets.size(); i++)
                    {
                        SoundTrack track = null;
                        if (i < tracks.size()) {
                            track = tracks.get(i);
                        }
                        if (track == null)
                        {
                            Preconditions.reportNullIfDebug(track, "Sound track list size is different than audio puppets list size.");
                            continue;
                        }

                        AudioPuppet puppet = audioPuppets.get(i);
                        // Existing subtracks are removed first, so repeated saves replace the
                        // sound subtrack instead of appending another.
                        puppet.getAudioTrackManager().getMultimediaTrack().removeAllSubtracks();

                        SoundTrackUtils.addSoundSubtrack(puppet.getAudioTrackManager().getMultimediaTrack(), track);
                        puppet.getAudioTrackManager().writeMCTrack();

                    }
                }
            }
        }
    }

    /**
     * Requires a current slide item, because getSlideItem() is dereferenced without a check;
     * puppets without a track manager are skipped.
     */
    private static void writeGraphicTracks()
    {
        List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(Puppet.class);
        if (puppets != null)
        {
            for (Puppet puppet : puppets)
            {
                MCGraphicTrackManager track = puppet.getTrackManager();
                if (track != null)
                {
                    track.convertToCommonFormatTrack();
                    track.writeMCTrack();
                }
            }
        }
    }

    /**
     * Requires a current slide item; the canvas family track is written only when the family and
     * its track manager exist.
     */
    private static void writeCurrentTrack()
    {
        final CanvasFamily projectFamily = CoreServices.getInstance().getSlideItem().getCanvasFamily();
        if ((projectFamily != null) && (projectFamily != null) && (projectFamily.getTrackManager() != null))
        {
            projectFamily.getTrackManager().writeMCTrack();
        }
    }

    /**
     * slideItem must be non-null. Everything is skipped when the sound puppet or soundtrack family
     * is missing, or when either list is null or empty.
     */
    private static void writeSoundTracks(PuppetManager slideItem)
    {
        final SoundPuppet audio = slideItem.getSoundPuppet();
        // save sound track here
        final SoundtrackFamily soundtrackFamily = slideItem.getSoundtrackFamily();

        if ((audio != null) && (soundtrackFamily != null) && (audio != null) && (soundtrackFamily != null))
        {
            final ArrayList<AudioPuppet> audioPuppets = soundtrackFamily.getSoundtracks();

            ArrayList<SoundTrack> tracks = ((SoundPuppetTrackManager) audio.getTrackManager()).getTrackList();

            if ((audioPuppets != null) && (audioPuppets.size() > 0) && (tracks != null) && (tracks.size() > 0))
            {
                // Same index pairing as in writeAllTracks: a puppet with no matching track is
                // reported in debug and left unwritten.
                for (int i = 0; i < audioPuppets.size(); i++)
                {
                    SoundTrack track = null;
                    if (i < tracks.size()) {
                        track = tracks.get(i);
                    }
                    if (track == null)
                    {
                        Preconditions.reportNullIfDebug(track, "Sound track list size is different than audio puppets list size.");
                        continue;
                    }

                    AudioPuppet puppet = audioPuppets.get(i);
                    // Clearing before adding keeps exactly one sound subtrack per audio puppet
                    // after each save.
                    puppet.getAudioTrackManager().getMultimediaTrack().removeAllSubtracks();

                    SoundTrackUtils.addSoundSubtrack(puppet.getAudioTrackManager().getMultimediaTrack(), track);
                    puppet.getAudioTrackManager().writeMCTrack();

                }
            }
        }
    }

    /**
     * Package-private; requires a project service, which is dereferenced without a check. After
     * stop, the duration is saved and copied into the metadata, then the recording time is
     * rewound. With a duration of 12000 the range becomes offset 0, duration 12000, and the
     * current time becomes 0.
     */
    static void resetTimeline()
    {
        final ProjectService projectService = CoreServices.getInstance().getProjectService();
        projectService.stop();
        final long milliseconds = saveRecordingDuration();
        writeMetadata(milliseconds);
        final MCTime projectTime = CoreServices.getInstance().getProjectService().getRecordingTime();
        projectTime.mTimeRange.mOffset = 0;
        projectTime.mTimeRange.mDuration = milliseconds;
        projectTime.mCurrentTime = 0;
    }

    /**
     * Stops the project service alone, with no duration or metadata writes; requires a project
     * service.
     */
    private static void stopTrackManager()
    {
        final ProjectService projectService = CoreServices.getInstance().getProjectService();
        projectService.stop();
    }

    /**
     * Writes the service's duration as decimal text to the project name plus .txt in the projects
     * data directory, the same file XmlProjectStore.saveThumbnail writes. A zero duration writes
     * no file but is still returned. A project name containing a separator puts the file in a
     * subdirectory.
     */
    private static long saveRecordingDuration()
    {
        final ProjectService projectService = CoreServices.getInstance().getProjectService();
        long seconds = projectService.getDuration();
        // save the project duration next to the project
        if (seconds != 0)
        {
            final String projectDurationPath = ProjectStorage.getProjectsDataDir().getAbsolutePath() + File.separator + projectService.getProjectName() + ".txt";
            FileUtils.writeText(String.valueOf(seconds), projectDurationPath);
        }
        return seconds;
    }

    /**
     * Requires a project service, and does nothing when it has no metadata. Sets the recording
     * flag from whether the duration is non-zero, and fills in the scene count, the thumbnail
     * renderer's screen transform and the container size.
     */
    private static void writeMetadata(long milliseconds)
    {
        final ProjectService projectService = CoreServices.getInstance().getProjectService();
        MCMetadata metadata = projectService.getMetadata();
        if (metadata != null)
        {
            metadata.mHasRecording = (milliseconds != 0) ? true : false;
            metadata.mRecordingDuration = milliseconds;
            metadata.mScenesCount = projectService.getSlideCount();
            metadata.mScreenTransform = projectService.getThumbnailRenderer().getScreenTransform();

            // store the screen size; a phone in landscape stores it swapped
            final int screenWidth = projectService.getSlideContainer().getWidth();
            final int screenHeight = projectService.getSlideContainer().getHeight();
            final int tabletScreenWidth;
            final int tabletScreenHeight;
            // Tablets, and containers no wider than they are tall, keep width and height as they
            // are, squares included. A wider container on a phone is swapped, so 1920 by 1080 is
            // stored as width 1080 and height 1920.
            if (DeviceUtils.isTablet() || screenWidth <= screenHeight)
            {
                tabletScreenWidth = screenWidth;
                tabletScreenHeight = screenHeight;
            }
            else
            {
                tabletScreenWidth = screenHeight;
                tabletScreenHeight = screenWidth;
            }
            metadata.mScreenSize.mWidth = tabletScreenWidth;
            metadata.mScreenSize.mHeight = tabletScreenHeight;
        }
    }

    /**
     * Rewinds the recording time to the given duration without stopping anything or writing files;
     * these are the same assignments that end resetTimeline.
     */
    private static void applyDuration(long milliseconds)
    {
        final MCTime projectTime = CoreServices.getInstance().getProjectService().getRecordingTime();
        projectTime.mTimeRange.mOffset = 0;
        projectTime.mTimeRange.mDuration = milliseconds;
        projectTime.mCurrentTime = 0;
    }

    @Override
    public Thread newSaveThread(final String filename, final boolean isRecording)
    {
        // Returns null when there is no project service, so callers must check before starting the
        // thread. Otherwise the thread is returned unstarted and runs an ExportTask bound to this
        // saver.
        if (CoreServices.getInstance().getProjectService() == null)
        {
            return null;
        }
        return new Thread(new ExportTask(this, filename, isRecording));
    }

    public static boolean hasEnoughSpace()
    {
        // Uses the ProjectStorage class of the loader package, not the storage-package class
        // imported above.
        final File writableDir = com.obvotix.core.project.loader.ProjectStorage.getCurrentProjectDirectory();
        if (writableDir != null)
        {
            final StorageSpaceChecker checker = new StorageSpaceChecker();
            return checker.hasEnoughSpace(writableDir);
        }
        // With no current project directory, space is reported as sufficient.
        return true;
    }
}
