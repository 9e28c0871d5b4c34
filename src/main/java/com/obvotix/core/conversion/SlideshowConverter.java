/*
 * Drives the conversion of an open project into a renamed copy, slide by slide, and reports the
 * outcome to a ConversionListener. setListener starts a ConversionRunnable thread when the
 * converter setting is on, and that thread calls runSlides. runSlides handles slide 0 in place.
 * For each later slide it posts a SlideTask to the main thread and waits on a latch, then runs the
 * ID, layout, thumbnail and save steps on its own thread. resumeOrFinish then either deletes the
 * source project's directory and reloads slide 0 with a success callback, or calls onFailure.
 * cancelled and converting are volatile because they are written on one thread and can be read on
 * another.
 */
package com.obvotix.core.conversion;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.puppetactions.DocumentImporter;
import com.obvotix.core.puppetactions.LaserPointerPuppetConverter;
import com.obvotix.core.puppetactions.PuppetFileExporter;
import com.obvotix.core.puppetactions.PuppetRelayouter;
import com.obvotix.core.puppetactions.SoundTrackExporter;
import com.obvotix.core.puppetactions.TextSizeAdjuster;
import com.obvotix.core.puppetactions.TrackTransformUpdater;
import com.obvotix.core.puppetactions.WebPuppetBitmapExporter;
import com.obvotix.core.convert.HierarchyTrackSyncer;
import com.obvotix.core.convert.PuppetVisibilityTrackBuilder;
import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.mcie2.types.MCTemplateColor;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.storage.ProjectDir;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;
import com.obvotix.core.utility.AspectFitTransforms;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.MainThreadRunner;
import com.obvotix.smartphones.display.BlurConfig;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Converts an older slideshow project into the MCIE2 format.
 */
public final class SlideshowConverter implements ConversionTask
{
    /**
     * Set by cancel or by an interrupt during runSlides. It is checked between the steps of each
     * slide and by resumeOrFinish to choose onFailure. Nothing resets it, so a cancelled converter
     * stays cancelled.
     */
    volatile boolean cancelled = false;

    /**
     * May stay null; both places that call it check for null first.
     */
    ConversionListener listener = null;

    /**
     * True from the start of the conversion thread until the end of ConversionRunnable.run, and
     * false when the converter setting is off.
     */
    volatile boolean converting = false;

    /**
     * Appended to the project name when converting. Stripped again to recover the source name for
     * the preview file and the directory to delete.
     */
    public static final String CONVERTED_SUFFIX = "_Converted";

    @Override
    public final void setListener(final ConversionListener listener) {
        // Stored before the thread starts, so the thread can already see it.
        this.listener = listener;

        // The returned instance is not kept; only the call is made before the static check below.
        AppSettings.getInstance(CoreServices.getInstance().getContext());
        // With the setting off no thread starts, converting stays false and the listener is never
        // called.
        if (!AppSettings.isProjectConverterOn()) {
            converting = false;
        } else {
            converting = true;
            new Thread(new ConversionRunnable(this)).start();
        }

    }

    /**
     * Performs the same rename, project selection and template steps that ConversionRunnable.run
     * does at its start.
     */
    private static void initProject() {
        final ProjectService srcService = CoreServices.getInstance()
                .getProjectService();
        String name = srcService.getProjectName();
        name += CONVERTED_SUFFIX;
        srcService.setProjectName(name);
        ProjectStorage.selectProject(name);
        final ProjectService destService = CoreServices.getInstance()
                .getProjectService();
        final MCTemplate template = new MCTemplate();
        final MCTemplateColor color1 = new MCTemplateColor(new MCColor(
                destService.getUserColor1()), new MCColor(
                destService.getLineColor1()));
        final MCTemplateColor color2 = new MCTemplateColor(new MCColor(
                destService.getUserColor2()), new MCColor(
                destService.getLineColor2()));
        final MCTemplateColor color3 = new MCTemplateColor(new MCColor(
                destService.getUserColor3()), new MCColor(
                destService.getLineColor3()));
        template.setTemplateColor1(color1);
        template.setTemplateColor2(color2);
        template.setTemplateColor3(color3);
        template.setBackgroundColor(new MCColor(destService
                .getTemplateBackgroundColor(destService.getTemplateType())));
        destService.setTemplate(template);
    }

    /**
     * converting is set before the thread starts, so isRunning reports true at once.
     */
    private void startConversionThread() {
        converting = true;
        new Thread(new ConversionRunnable(this)).start();
    }

    /**
     * Same steps as initProject: rename with the suffix, select the renamed project, then build
     * and set the template on the service current after the select.
     */
    private static void initProjectWithTemplate() {
        ProjectService projectService = CoreServices.getInstance().getProjectService();

        String name = projectService.getProjectName();

        name += CONVERTED_SUFFIX;
        projectService.setProjectName(name);
        ProjectStorage.selectProject(name);

        ProjectService destService = CoreServices.getInstance().getProjectService();

        MCTemplate template = new MCTemplate();

        MCTemplateColor color1 = new MCTemplateColor(new MCColor(
                destService.getUserColor1()),
                new MCColor(destService.getLineColor1()));
        MCTemplateColor color2 = new MCTemplateColor(new MCColor(
                destService.getUserColor2()),
                new MCColor(destService.getLineColor2()));
        MCTemplateColor color3 = new MCTemplateColor(new MCColor(
                destService.getUserColor3()),
                new MCColor(destService.getLineColor3()));

        template.setTemplateColor1(color1);
        template.setTemplateColor2(color2);
        template.setTemplateColor3(color3);
        template.setBackgroundColor(new MCColor(destService
                .getTemplateBackgroundColor(destService.getTemplateType())));
        destService.setTemplate(template);
    }

    /**
     * Only the rename and select steps, without the template.
     */
    private static void renameProject() {
        final ProjectService projectService = CoreServices.getInstance()
                .getProjectService();
        String name = projectService.getProjectName();
        name += CONVERTED_SUFFIX;
        projectService.setProjectName(name);
        ProjectStorage.selectProject(name);
    }

    /**
     * Fit transform from the constants 1024 and 768 and the view's current width and height, set
     * on the thumbnail renderer.
     */
    private static void applyScreenTransform() {
        MCAffineTransform transform = AspectFitTransforms.computeFitTransform(1024.0F, 768.0F, CoreServices.getInstance()
                .getProjectService().getView().getWidth(), CoreServices.getInstance()
                .getProjectService().getView().getHeight());

        CoreServices.getInstance().getProjectService().getThumbnailRenderer().setScreenTransform(transform);
    }

    /**
     * Called at the end of the conversion thread, after runSlides and the preview copy. It picks
     * success or failure from cancelled.
     */
    void resumeOrFinish() {
        if (!cancelled) {
            // Explain mode is switched on here and not switched off in this method, while
            // saveProject switches it off after each save.
            ExplainFiles.setExplainMode(true);
            ProjectOpener.getInstance().release();
            final ListenerCallbackRunnable callback = new ListenerCallbackRunnable(
                    this);
            // replace removes every literal occurrence: "Trip_Converted" gives "Trip", whose app
            // directory is the source project's.
            final String strProjectName = CoreServices.getInstance()
                    .getProjectService().getProjectName().replace(CONVERTED_SUFFIX, "");
            // Delete project dir.
            final File projectDir = com.obvotix.core.storage.ProjectStorage.getAppSubDir(strProjectName);
            // The source project's whole directory is deleted before the reload, so a run that is
            // not cancelled leaves only the converted copy.
            FileUtils.deleteRecursively(projectDir);

            // Posts the reload of slide 0 to the main thread and returns at once. onSuccess fires
            // there after the load finishes, which can be after converting has been cleared.
            processSlide(0, callback);

            // Phones were locked to portrait when conversion started. This sets sensor orientation
            // again.
            if (!DeviceUtils.isTablet()) {
                CoreServices.getInstance().getActivity()
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else {
            // If there was a cancellation, let the listener know we've failed
            if (listener != null) {
                // Called directly on the conversion thread, not posted to the main thread as
                // onSuccess is.
                listener.onFailure();
            }
        }
    }

    /**
     * Same steps as ConversionRunnable: copy slide 0's thumbnail to the source name plus ".bmp",
     * with the prefix and a bottom crop on phones.
     */
    private static void saveFirstThumbnail() {
        // Create thumbnail from first slide
        final ProjectService ps = CoreServices.getInstance()
                .getProjectService();
        final InfoSlide slideInfo = ps.getInfoSlideAt(0);
        final String strProjectName = ps.getProjectName().replaceAll(CONVERTED_SUFFIX,
                "");
        String slideUUID = slideInfo.getUuid();
        slideUUID = slideUUID.replaceAll("-", "");
        final String thumbPath = com.obvotix.core.storage.ProjectStorage
                .getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails)
                + slideUUID + ".bmp";
        final File projectDir = com.obvotix.core.storage.ProjectStorage.getProjectsDataDir();
        String strSavePath;

        if (DeviceUtils.isTablet()) {
            strSavePath = projectDir.getAbsolutePath() + File.separator
                    + strProjectName + ".bmp";
        } else {
            strSavePath = projectDir.getAbsolutePath() + File.separator
                    + BlurConfig.PREFS_PREFIX + strProjectName + ".bmp";
        }

        Bitmap thumbnail = BitmapUtils.loadBitmap(thumbPath);

        if (!DeviceUtils.isTablet()) {
            thumbnail = BitmapUtils.cropBottomBand(thumbnail);
        }
        BitmapUtils.saveBitmap(thumbnail, strSavePath);
    }

    /**
     * Identical steps to saveFirstThumbnail.
     */
    private static void saveProjectThumbnail() {
        // Create thumbnail from first slide
        final ProjectService ps = CoreServices.getInstance()
                .getProjectService();
        final InfoSlide slideInfo = ps.getInfoSlideAt(0);
        final String strProjectName = ps.getProjectName().replaceAll(CONVERTED_SUFFIX,
                "");
        String slideUUID = slideInfo.getUuid();
        slideUUID = slideUUID.replaceAll("-", "");
        final String thumbPath = com.obvotix.core.storage.ProjectStorage
                .getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails)
                + slideUUID + ".bmp";
        final File projectDir = com.obvotix.core.storage.ProjectStorage.getProjectsDataDir();
        String strSavePath;

        if (DeviceUtils.isTablet()) {
            strSavePath = projectDir.getAbsolutePath() + File.separator
                    + strProjectName + ".bmp";
        } else {
            strSavePath = projectDir.getAbsolutePath() + File.separator
                    + BlurConfig.PREFS_PREFIX + strProjectName + ".bmp";
        }

        Bitmap thumbnail = BitmapUtils.loadBitmap(thumbPath);

        if (!DeviceUtils.isTablet()) {
            thumbnail = BitmapUtils.cropBottomBand(thumbnail);
        }
        BitmapUtils.saveBitmap(thumbnail, strSavePath);
    }

    /**
     * Copies a slide's bitmap thumbnail to a PNG-named file. It expects the UUID to carry dashes
     * already, so assignSlideId must have run for this slide.
     */
    private static void saveSlideThumbnail(final int slideIndex)
    {
        final InfoSlide slideInfo = CoreServices.getInstance().getProjectService().getInfoSlideAt(slideIndex);
        String slideUUID = slideInfo.getUuid();

        slideUUID = slideUUID.replaceAll("-", "");
        final String thumbPath = com.obvotix.core.storage.ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails)
                + slideUUID + ".bmp";
        // The PNG name keeps the dashes of the UUID, while the bitmap name above drops them.
        final String pngPath = ProjectStorage.getThumbnailFile(slideInfo.getUuid() + ".png").toString();
        final File bitmapFile = new File(thumbPath);
        final File pngFile = new File(pngPath);

        FileUtils.copyFile(bitmapFile, pngFile);
    }

    /**
     * Same dash insertion as assignSlideId, but it does not set the template or the time on the
     * puppet manager.
     */
    private static void assignSlideIdOnly(int slideIndex)
    {
        final ProjectService ps = CoreServices.getInstance().getProjectService();
        final InfoSlide slideInfo = ps.getInfoSlideAt(slideIndex);
        final String uuid = slideInfo.getUuid();

        // Insert the dashes of the standard UUID form
        final StringBuilder uuidBuilder = new StringBuilder(uuid);
        // The original UUID must have at least 20 characters, or insert throws. A 32-character ID
        // comes out in the 8-4-4-4-12 form: each offset counts the dashes already inserted, e.g.
        // 13 is 8 characters, one dash and 4 more.
        uuidBuilder.insert(8, "-");
        uuidBuilder.insert(13, "-");
        uuidBuilder.insert(18, "-");
        uuidBuilder.insert(23, "-");
        final String strUUID = uuidBuilder.toString();
        slideInfo.setUuid(strUUID);

        ps.getPuppetManager().setUniqueID(strUUID);
    }

    /**
     * Posts the slide's lookup and reload to the main thread. runnable may be null, and runSlides
     * passes one that signals the end of the load.
     */
    final void processSlide(final int slideIndex, final Runnable runnable) {
        // The service is taken on the calling thread and passed to SlideTask, which runs later on
        // the main thread.
        final ProjectService projectService = CoreServices.getInstance()
                .getProjectService();
        MainThreadRunner
                .runOnMainThread(new SlideTask(
                        this, projectService, slideIndex, runnable));
    }

    /**
     * Gives the current slide its dashed UUID, both on the slide info and on the puppet manager.
     * It then hands the project's template and the current time and duration to the puppet
     * manager. runSlides calls it only after the slide has loaded.
     */
    static void assignSlideId(int slideIndex)
    {
        final ProjectService ps = CoreServices.getInstance().getProjectService();
        final InfoSlide slideInfo = ps.getInfoSlideAt(slideIndex);
        final String uuid = slideInfo.getUuid();

        // Insert the dashes of the standard UUID form
        final StringBuilder uuidBuilder = new StringBuilder(uuid);
        uuidBuilder.insert(8, "-");
        uuidBuilder.insert(13, "-");
        uuidBuilder.insert(18, "-");
        uuidBuilder.insert(23, "-");
        final String strUUID = uuidBuilder.toString();
        slideInfo.setUuid(strUUID);

        ps.getPuppetManager().setUniqueID(strUUID);
        // The puppet manager gets the template that ConversionRunnable set on the project service.
        final ProjectService templateService = CoreServices.getInstance()
                .getProjectService();
        CoreServices.getInstance().getProjectService().getPuppetManager()
                .setTemplate(templateService.getTemplate());
        final ProjectService projServ = CoreServices.getInstance()
                .getProjectService();
        // The current time and duration are copied from the service into a new MCTime, then given
        // to the puppet manager.
        final MCTime currTime = new MCTime();

        currTime.mCurrentTime = projServ.getCurrentTime();
        currTime.mTimeRange.mDuration = projServ.getDuration();
        projServ.getPuppetManager().setTime(currTime);
    }

    /**
     * Creates each pass as a new object and executes it in turn, in the order listed; runSlides
     * runs them once per slide after assignSlideId.
     */
    static void runLayoutPasses() {
        final PuppetFileExporter fileExporter = new PuppetFileExporter();
        fileExporter.execute();

        final LaserPointerPuppetConverter laserPointer = new LaserPointerPuppetConverter();
        laserPointer.execute();

        final DocumentImporter documentImporter = new DocumentImporter();
        documentImporter.execute();

        final WebPuppetBitmapExporter webExporter = new WebPuppetBitmapExporter();
        webExporter.execute();

        final SoundTrackExporter soundExporter = new SoundTrackExporter();
        soundExporter.execute();

        final PuppetRelayouter relayouter = new PuppetRelayouter();
        relayouter.execute();

        final TextSizeAdjuster sizeAdjuster = new TextSizeAdjuster();
        sizeAdjuster.execute();

        final PuppetVisibilityTrackBuilder visibility = new PuppetVisibilityTrackBuilder();
        visibility.execute();

        final HierarchyTrackSyncer hierarchyTracks = new HierarchyTrackSyncer();
        hierarchyTracks.execute();

        final TrackTransformUpdater transformUpdater = new TrackTransformUpdater();
        transformUpdater.execute();
    }

    /**
     * Same fit transform as applyScreenTransform: constants 1024 and 768 against the view's
     * current size.
     */
    private static void applyFitTransform() {
        final MCAffineTransform transform = AspectFitTransforms.computeFitTransform(1024.0F, 768.0F, CoreServices.getInstance()
                .getProjectService().getView().getWidth(), CoreServices.getInstance()
                .getProjectService().getView().getHeight());

        CoreServices.getInstance().getProjectService().getThumbnailRenderer().setScreenTransform(transform);
    }

    /**
     * The puppet manager is marked modified before the save. Explain mode is on only for the save
     * itself and off again afterwards.
     */
    static void saveProject() {
        CoreServices.getInstance().getProjectService().getPuppetManager()
                .setModified(true);
        ExplainFiles.setExplainMode(true);
        ProjectSaver.getInstance().saveProjectAndReset(
                CoreServices.getInstance().getSlideItem(), true, false);
        ExplainFiles.setExplainMode(false);

    }

    /**
     * Runs on the conversion thread. Slide 0 is processed where it is; every later slide is first
     * loaded on the main thread and only then converted here.
     */
    void runSlides() {
        final ProjectService projectService = CoreServices.getInstance()
                .getProjectService();
        // Thread.interrupted clears the flag. If the thread was already interrupted, no slide is
        // touched, but ConversionRunnable still goes on to the preview copy and resumeOrFinish.
        if (!Thread.interrupted()) {
            // Slide 0 is not loaded through processSlide; the slide open at the start is treated
            // as the first one.
            assignSlideId(0);
            runLayoutPasses();
            saveSlideThumbnail(0);
            saveProject();
            int index = 1;
            int slideCount = projectService.getSlideCount();
            while (index < slideCount && !cancelled) {
                // Load the slide
                final CountDownLatch loaded = new CountDownLatch(1);
                processSlide(index, new Runnable() {
                    @Override
                    public void run() {
                        loaded.countDown();
                    }
                });
                try {
                    loaded.await();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and marks the run cancelled, so resumeOrFinish
                    // reports onFailure.
                    Thread.currentThread().interrupt();
                    cancelled = true;
                    return;
                }
                // The ID is assigned on this thread once the load has finished.
                assignSlideId(index);
                // If cancelled is set during a slide, the slide can get its ID but is not laid out
                // or saved; a cancel after the thumbnail skips only the save.
                if (cancelled)
                    return;
                runLayoutPasses();
                saveSlideThumbnail(index);
                if (cancelled)
                    return;
                saveProject();

                ++index;
                // Re-read after each slide, so the loop follows the service's current count
                // instead of the count at the start.
                slideCount = projectService.getSlideCount();
            }
        }
    }

    /**
     * Copies the service's current time and duration into a new MCTime for the puppet manager, as
     * assignSlideId does.
     */
    private static void applyTime() {
        final ProjectService projServ = CoreServices.getInstance()
                .getProjectService();
        final MCTime currTime = new MCTime();
        currTime.mCurrentTime = projServ.getCurrentTime();
        currTime.mTimeRange.mDuration = projServ.getDuration();
        projServ.getPuppetManager().setTime(currTime);
    }

    /**
     * Builds the template from the three user and line color pairs and the background color of the
     * current template type, without renaming or selecting a project.
     */
    private static void applyTemplate() {
        final ProjectService projectService = CoreServices.getInstance()
                .getProjectService();
        final MCTemplate template = new MCTemplate();
        final MCTemplateColor color1 = new MCTemplateColor(new MCColor(
                projectService.getUserColor1()), new MCColor(
                projectService.getLineColor1()));
        final MCTemplateColor color2 = new MCTemplateColor(new MCColor(
                projectService.getUserColor2()), new MCColor(
                projectService.getLineColor2()));
        final MCTemplateColor color3 = new MCTemplateColor(new MCColor(
                projectService.getUserColor3()), new MCColor(
                projectService.getLineColor3()));
        template.setTemplateColor1(color1);
        template.setTemplateColor2(color2);
        template.setTemplateColor3(color3);
        template.setBackgroundColor(new MCColor(projectService
                .getTemplateBackgroundColor(projectService.getTemplateType())));
        projectService.setTemplate(template);
    }

    /**
     * Passes the service's template to its puppet manager.
     */
    private static void applyTemplateToPuppets() {
        final ProjectService projectService = CoreServices.getInstance()
                .getProjectService();
        CoreServices.getInstance().getProjectService().getPuppetManager()
                .setTemplate(projectService.getTemplate());
    }

    /**
     * Deletes the app subdirectory of the given project name with everything in it.
     */
    private static void deleteProjectDir(final String projectName) {
        FileUtils.deleteRecursively(com.obvotix.core.storage.ProjectStorage.getAppSubDir(projectName));
    }

    @Override
    public final boolean isRunning() {
        // Only reflects the flag. After resumeOrFinish posts the reload, this can already be false
        // while onSuccess is still to come.
        return converting;
    }

    @Override
    public final void cancel() {
        // Only sets the flag. The loop sees it at its next check, so a thread waiting on a slide
        // load finishes that wait first; resumeOrFinish then calls onFailure.
        cancelled = true;
    }
}
