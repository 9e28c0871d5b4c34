/*
 * Loads slides from XML through SlideStore and writes a project's thumbnail image and duration
 * file. loadSlideIntoView also lays the slide out to the slide container, installs it as the
 * project's puppet manager, restores context data and adds its layout to the container, while
 * loadSlide only parses. Both print any exception and then return null. A shared Simple XML
 * serializer with an annotation strategy is built on first use.
 */
package com.obvotix.core.storage;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Slide;
import com.obvotix.core.ThumbnailData;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.smartphones.display.BlurConfig;

import java.io.File;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public final class XmlProjectStore implements Saver {

    private static Serializer serializer = null;

    public static Serializer getSerializer() {
        if (serializer == null) {
            AnnotationStrategy strategy = new AnnotationStrategy();
            serializer = new Persister(strategy);
        }
        return serializer;
    }

    public static Slide loadSlideIntoView(final String slideXml) {
        Slide slide = null;
        SlideStore storage = new SlideStore(CoreServices.getInstance().getContext());
        storage.activityContext = CoreServices.getInstance().getActivity();
        try {
            slide = SlideStore.loadSlide(slideXml);
            if (slide != null) {
                ActivityContext context = new ActivityContext();
                slide.setContext(CoreServices.getInstance().getContext());

                slide.updateSlideLayout();
                // The slide is sized from the slide container's width and height as they are at
                // the moment of loading.
                slide.layoutSlide(CoreServices.getInstance().getProjectService().getSlideContainer().getWidth(), CoreServices.getInstance().getProjectService().getSlideContainer().getHeight());
                CoreServices.getInstance().getProjectService().setPuppetManager(slide);

                // An empty ActivityContext is passed, with every field null.
                ProjectHelper.restoreContextData(slide, context);

                CoreServices.getInstance().getProjectService().getSlideContainer().addView(slide.getSlideLayout());
            }

        } catch (final Exception exception) {
            exception.printStackTrace();
            slide = null;
        }
        return slide;
    }

    public static Slide loadSlide(final String slideXml) {
        Slide slide = null;
        SlideStore storage = new SlideStore(CoreServices.getInstance().getContext());
        storage.activityContext = CoreServices.getInstance().getActivity();
        try {
            slide = SlideStore.loadSlide(slideXml);
        } catch (final Exception exception) {
            exception.printStackTrace();
        }
        return slide;
    }

    @Override
    public void saveThumbnail() {
        final ProjectService projectService = CoreServices.getInstance().getProjectService();
        // The slide loader is reset before a thumbnail is taken; tablets ask for thumbnail 0,
        // phones for the loader's default.
        CoreServices.getInstance().getProjectService().createSlideLoader().reset();

        final ThumbnailData data;
        if (DeviceUtils.isTablet()) {
            data = projectService.createSlideLoader().getThumbnail(0);
        } else {
            data = projectService.createSlideLoader().getThumbnail();
        }

        final File filesDir = ProjectStorage.getProjectsDataDir();

        String thumbnailPath = "";

        if (DeviceUtils.isTablet()) {
            thumbnailPath = filesDir.getAbsolutePath() + File.separator + projectService.getProjectName() + ".png";
        } else {
            thumbnailPath = filesDir.getAbsolutePath() + File.separator + BlurConfig.PREFS_PREFIX + projectService.getProjectName()  + ".png";
        }

        String prefix;
        if (!DeviceUtils.isTablet()) {
            // Phones crop a bottom band from the bitmap and prefix the file name; the phone path
            // chosen earlier is overwritten below.
            data.bitmap = BitmapUtils.cropBottomBand(data.bitmap);

            prefix = BlurConfig.PREFS_PREFIX;

            // When the name contains separators, the prefix goes after every separator, so
            // folder/demo becomes folder/, then the prefix, then demo.png, and the file stays
            // inside its folder.
            if (projectService.getProjectName().contains(File.separator)) {
                thumbnailPath = filesDir.getAbsolutePath() + File.separator + projectService.getProjectName().replace(File.separator, File.separator + prefix) + ".png";

            } else {

                thumbnailPath = filesDir.getAbsolutePath() + File.separator + prefix + projectService.getProjectName() + ".png";
            }

        }

        BitmapUtils.saveBitmap(data.bitmap, thumbnailPath);

        // The duration file keeps the unprefixed name on both device types and is skipped for a
        // zero duration, as in ProjectSaver.
        long seconds = projectService.getDuration();

        // save the project duration next to the project
        if (seconds != 0) {
            final String projectDurationPath = filesDir.getAbsolutePath() + File.separator + projectService.getProjectName() + ".txt";
            FileUtils.writeText(String.valueOf(seconds), projectDurationPath);
        }
    }

    /**
     * There is nothing to release, and the shared serializer is kept.
     */
    @Override
    public void release() {

    }
}
