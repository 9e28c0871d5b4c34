/*
 * Saves the current project on a worker thread and packs it into an archive. After a storage check
 * it writes a slide thumbnail PNG into the projects data folder. It also writes a duration text
 * file there when the duration is nonzero. It then saves the slide if modified, serializes the
 * project service to the project XML file and renames the public file from the old name to the
 * current one. Finally it zips the project folder into a .xplx archive and reports message 2
 * (local files deleted), 4 (kept) or 3 (no space, interruption or exception).
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;
import com.obvotix.core.MessageRouter;
import com.obvotix.core.ThumbnailData;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.intents.StorageSpaceChecker;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.storage.XmlProjectStore;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.smartphones.display.BlurConfig;

import java.io.File;

import org.simpleframework.xml.Serializer;

/**
 * Worker routine for saving projects.
 */
final class ProjectSaveTask implements Runnable {
    /**
     * Saver used for the slide save; its saveIfModified path also schedules puppet cleanup.
     */
    final XmlProjectSaver owner;
    /**
     * Project name from before the save; the public file is renamed from it to the project
     * service's current name.
     */
    final String projectName;
    /**
     * When true, the project folder is deleted after a successful zip and message 2 is sent
     * instead of 4.
     */
    final boolean deleteLocalFiles;

    ProjectSaveTask(XmlProjectSaver owner, String projectName, boolean deleteLocalFiles) {
        this.owner = owner;
        this.projectName = projectName;
        this.deleteLocalFiles = deleteLocalFiles;
    }

    /**
     * Writes the thumbnail, duration, slide and project XML, then archives. Exceptions from the
     * XML write onward send message 3 and clear the exporting flag.
     */
    public final void run() {
        final MessageRouter router = MessageRouter.getInstance();
        File projectDir = ProjectStorage.getCurrentProjectDir();
        // With no current project folder there is nothing to measure, so the check counts as
        // passed.
        boolean hasEnoughSpace = true;
        if (projectDir != null) {
            StorageSpaceChecker storageSpaceChecker = new StorageSpaceChecker();
            hasEnoughSpace = storageSpaceChecker.hasEnoughSpace(projectDir);
        }
        if (!hasEnoughSpace) {
            // Only message 3 is sent; no file is written and the exporting flag is left unchanged.
            router.sendEmptyMessage(3);
        } else {
            ProjectService projectService = CoreServices.getInstance().getProjectService();

            // The slide is refreshed before a new slide loader takes the thumbnail from it.
            CoreServices.getInstance().getProjectService().refreshSlide();

            ThumbnailData thumbnailData = null;
            // Tablets take the thumbnail with index 0, phones through the no-argument overload.
            if (DeviceUtils.isTablet()) {
                thumbnailData = projectService.createSlideLoader().getThumbnail(0);
            } else {
                thumbnailData = projectService.createSlideLoader().getThumbnail();
            }

            File dataDir = ProjectStorage.getProjectsDataDir();

            String destPath = null;

            // Tablets name the PNG after the project alone; on phones this path is rebuilt below
            // once the bitmap is cropped.
            if (DeviceUtils.isTablet()) {
                destPath = dataDir.getAbsolutePath() + File.separator + projectService.getProjectName() + ".png";
            } else {
                destPath = dataDir.getAbsolutePath() + File.separator + BlurConfig.PREFS_PREFIX + projectService.getProjectName() + ".png";
            }

            if (!DeviceUtils.isTablet()) {
                // Phone thumbnails lose a bottom band, and the cropped bitmap replaces the one
                // held in thumbnailData before saving.
                thumbnailData.bitmap = BitmapUtils.cropBottomBand(thumbnailData.bitmap);

                // The prefix must precede the file name, not the folder. Only the last separator
                // gets the prefix after it, so "a/b" becomes "a/" + prefix + "b.png", and "a/b/c"
                // prefixes only c.
                if (projectService.getProjectName().contains(File.separator)) {
                    destPath = dataDir.getAbsolutePath() + File.separator + projectService.getProjectName().substring(0, projectService.getProjectName().lastIndexOf(File.separator) + 1)
                        + BlurConfig.PREFS_PREFIX + projectService.getProjectName().substring(projectService.getProjectName().lastIndexOf(File.separator) + 1) + ".png";
                } else {
                    destPath = dataDir.getAbsolutePath() + File.separator + BlurConfig.PREFS_PREFIX + projectService.getProjectName() + ".png";
                }

            }

            BitmapUtils.saveBitmap(thumbnailData.bitmap, destPath);

            long duration = projectService.getDuration();
            // A zero duration writes no file; otherwise a value such as 4500 is written as the
            // text 4500 to <data dir>/<name>.txt, with no prefix on any device.
            if (duration != 0) {
                String durationFilePath = dataDir.getAbsolutePath() + File.separator + projectService.getProjectName() + ".txt";
                FileUtils.writeText(String.valueOf(duration), durationFilePath);
            }

            PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
            // Passing true makes saveInternal hand puppet cleanup to the main thread; the slide is
            // written only if it is modified.
            owner.saveIfModified(slideItem, true);

            Serializer serializer = XmlProjectStore.getSerializer();
            File saveFile = ProjectStorage.getProjectXmlFile();

            try {
                serializer.write(CoreServices.getInstance().getProjectService(),
                    saveFile);

                // The public file is renamed from the pre-save name to the current name, then the
                // storage path is pointed at the current name, which the folder and archive below
                // also use.
                ProjectStorage.renamePublicFile(projectName, CoreServices.getInstance()
                    .getProjectService().getProjectName());
                ProjectStorage.setProjectPath(CoreServices.getInstance().getProjectService()
                    .getProjectName());
                final File sourceDir = ProjectStorage.getAppSubDir(CoreServices.getInstance().getProjectService()
                    .getProjectName());
                final String destPathBase = ProjectStorage.getAppDir()
                    .getAbsolutePath()
                    + File.separator
                    + CoreServices.getInstance().getProjectService().getProjectName();
                final File tmpFile = new File(destPathBase + ".tmp");
                final com.obvotix.core.utility.ArchiveResult archiveResult = com.obvotix.core.utility.FileArchiver
                    .zipFolder(sourceDir, tmpFile);
                // Local files are deleted only after ZipOk, so a canceled or failed zip keeps
                // them.
                if (archiveResult == com.obvotix.core.utility.ArchiveResult.ZipOk
                    && deleteLocalFiles) {
                    FileUtils.deleteRecursively(sourceDir);
                }
                // The shared cancel flag is reset when the zip was canceled or files are kept; a
                // canceled zip's temporary file is also removed, so no .xplx appears.
                if (archiveResult == com.obvotix.core.utility.ArchiveResult.ZipCanceled
                    || !deleteLocalFiles) {
                    if (archiveResult == com.obvotix.core.utility.ArchiveResult.ZipCanceled) {
                        FileUtils.deleteIfExists(tmpFile);
                    }
                    com.obvotix.core.utility.FileArchiver.setZipCancelled(false);
                }
                // For a project named Demo, <app dir>/Demo.tmp becomes <app dir>/Demo.xplx.
                if (tmpFile.exists()) {
                    tmpFile.renameTo(new File(destPathBase + ".xplx"));
                }
                // Thread.interrupted clears the interrupt status as it checks; an interruption
                // sends message 3 in place of 2 or 4.
                if (!Thread.interrupted()) {
                    if (deleteLocalFiles) {
                        router.sendEmptyMessage(2);
                    } else {
                        router.sendEmptyMessage(4);
                        if (CoreServices.getInstance().getProjectService().getProjectCallback() != null) {
                            CoreServices.getInstance().getProjectService()
                                .getProjectCallback()
                                .onTitleChanged(destPathBase + ".xplx");
                        }
                        // The exporting flag is cleared on this path and on an error.
                        CoreServices.getInstance().getProjectService().setExporting(false);
                    }
                } else {
                    router.sendEmptyMessage(3);
                    if (CoreServices.getInstance().getProjectService().getProjectCallback() != null) {
                        CoreServices.getInstance().getProjectService();
                    }

                }
            } catch (InterruptedException e) {
                // Both catch branches do the same thing: they send message 3 and clear the
                // exporting flag.
                router.sendEmptyMessage(3);
                CoreServices.getInstance().getProjectService().setExporting(false);
            } catch (Exception e) {
                router.sendEmptyMessage(3);
                CoreServices.getInstance().getProjectService().setExporting(false);
            }
        }
    }
}
