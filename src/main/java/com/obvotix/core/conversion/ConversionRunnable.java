/*
 * Runs one whole conversion on the background thread that SlideshowConverter starts. It prepares
 * the screen, renames the open project with the converted suffix, selects it, and gives it a
 * template built from the project's colors. It also sets the thumbnail renderer's fit transform.
 * It then has the converter walk the slides, copies the first slide's thumbnail out as the
 * project's preview image, and hands over to resumeOrFinish. converting is cleared last, so
 * isRunning stays true until onFailure has returned or the reload of slide 0 has been posted.
 */
package com.obvotix.core.conversion;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.mcie2.types.MCTemplateColor;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.storage.ProjectDir;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.recording.mcie2.tracktypes.MCAffineTransform;
import com.obvotix.core.utility.AspectFitTransforms;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.smartphones.display.BlurConfig;
import com.obvotix.smartphones.display.ScreenLayout;

import java.io.File;

final class ConversionRunnable implements Runnable {
    final SlideshowConverter converter;

    ConversionRunnable(final SlideshowConverter converter) {
        this.converter = converter;
    }

    @Override
    public final void run() {
        // Tablets get their layout metrics set up. Phones are locked to portrait, and
        // resumeOrFinish sets sensor orientation again only when the run was not cancelled.
        if (DeviceUtils.isTablet()) {
            ScreenLayout.initLayoutMetrics(CoreServices.getInstance()
                    .getActivity());
        } else {
            CoreServices.getInstance().getActivity()
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final ProjectService projectService = CoreServices.getInstance()
                .getProjectService();
        String name = projectService.getProjectName();

        // This is the same text as SlideshowConverter.CONVERTED_SUFFIX. The thumbnail code and
        // resumeOrFinish strip it again to find the source name, so "Trip" becomes
        // "Trip_Converted" here and "Trip" there.
        name += "_Converted";
        projectService.setProjectName(name);
        ProjectStorage.selectProject(name);

        // The service is fetched again after selectProject, so the colors are read from, and the
        // template is given to, whichever service is current for the renamed project.
        final ProjectService destService = CoreServices.getInstance()
                .getProjectService();
        // Each template color pairs a user color with its line color, taken from the three
        // numbered slots of the service.
        MCTemplate template = new MCTemplate();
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
        // The background color is looked up for the service's current template type rather than
        // stored directly.
        template.setBackgroundColor(new MCColor(destService
                .getTemplateBackgroundColor(destService.getTemplateType())));
        destService.setTemplate(template);

        // Built from the constants 1024 and 768 and the view's width and height at this moment, so
        // it reflects the view's size when the thread reaches this point.
        final MCAffineTransform transform = AspectFitTransforms
                .computeFitTransform(
                        1024.0F,
                        768.0F,
                        CoreServices.getInstance().getProjectService().getView()
                                .getWidth(), CoreServices.getInstance()
                                .getProjectService().getView().getHeight());
        CoreServices.getInstance().getProjectService().getThumbnailRenderer()
                .setScreenTransform(transform);

        // Blocks this thread until every slide has been loaded and converted, or until cancel or
        // an interrupt stops the loop. The thumbnail and resumeOrFinish steps below still run
        // after an early stop.
        converter.runSlides();

        // Create thumbnail from first slide
        final ProjectService ps = CoreServices.getInstance()
                .getProjectService();
        // Slide 0 must exist here; the thumbnail is always taken from the first slide.
        final InfoSlide slideInfo = ps.getInfoSlideAt(0);
        // replaceAll takes a regular expression, but the suffix has no special characters, so it
        // is removed literally: "Trip_Converted" gives "Trip".
        final String strProjectName = ps.getProjectName().replaceAll(
                SlideshowConverter.CONVERTED_SUFFIX, "");
        String slideUUID = slideInfo.getUuid();
        // assignSlideId has inserted dashes into the UUID, while the thumbnail file name uses the
        // form without them.
        slideUUID = slideUUID.replaceAll("-", "");
        final String thumbPath = com.obvotix.core.storage.ProjectStorage
                .getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails)
                + slideUUID + ".bmp";
        final File projectDir = com.obvotix.core.storage.ProjectStorage.getProjectsDataDir();
        String strSavePath;

        // The preview goes to the projects data directory as the source name plus ".bmp", e.g.
        // "Trip.bmp" on a tablet. Phones also put BlurConfig.PREFS_PREFIX in front.
        if (DeviceUtils.isTablet()) {
            strSavePath = projectDir.getAbsolutePath() + File.separator
                    + strProjectName + ".bmp";
        } else {
            strSavePath = projectDir.getAbsolutePath() + File.separator
                    + BlurConfig.PREFS_PREFIX + strProjectName + ".bmp";
        }

        Bitmap thumbnail = BitmapUtils.loadBitmap(thumbPath);

        // Only phones crop the bottom band before saving.
        if (!DeviceUtils.isTablet()) {
            thumbnail = BitmapUtils.cropBottomBand(thumbnail);
        }
        BitmapUtils.saveBitmap(thumbnail, strSavePath);

        // Either deletes the source project and reloads slide 0 with a success callback, or calls
        // onFailure if cancelled was set.
        converter.resumeOrFinish();

        // no longer converting
        converter.converting = false;

    }
}
