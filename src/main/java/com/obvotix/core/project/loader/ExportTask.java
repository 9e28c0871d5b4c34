/*
 * Runs a project export on a worker thread. After a storage check it resets the timeline, saves
 * the selected project and renames it to the project service's current name. It then zips the
 * project folder into a temporary file and renames that file to the final archive. Listeners get
 * MessageRouter empty messages: 2 when the source folder is deleted, 4 when it is kept, and 3 on
 * no space, interruption or an exception. The exporting flag and the archiver's shared cancel flag
 * are each reset only on some of these paths.
 */
package com.obvotix.core.project.loader;

import com.obvotix.core.CoreServices;
import com.obvotix.core.MessageRouter;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.utility.ArchiveResult;
import com.obvotix.core.utility.FileArchiver;
import com.obvotix.core.utility.FileUtils;

import java.io.File;

/**
 * Worker routine for exporting projects.
 */
final class ExportTask implements Runnable {
    /**
     * Saver whose saveProject writes the slide before anything is renamed or archived.
     */
    final ProjectSaver owner;
    /**
     * Name the project is selected and renamed from; the archive itself is named after the name
     * the project service reports once the save is done.
     */
    final String path;
    /**
     * When true, the project folder is deleted after a successful zip and message 2 is sent
     * instead of 4.
     */
    final boolean deleteSource;

    ExportTask(ProjectSaver owner, String path, boolean deleteSource) {
        this.owner = owner;
        this.path = path;
        this.deleteSource = deleteSource;
    }

    public final void run() {
        // On a failed check message 3 is the only effect: nothing is reset, saved or archived.
        if (!ProjectSaver.hasEnoughSpace()) {
            MessageRouter.getInstance().sendEmptyMessage(3);
            return;
        }
        
        // The reset happens only once space is known to be enough, so a failed check leaves the
        // timeline as it was.
        ProjectSaver.resetTimeline();
        runExport(path, deleteSource);
    }

    /**
     * Saves, renames and archives the project. Any exception is printed, the exporting flag is
     * cleared and message 3 is sent, so listeners hear when a step throws.
     */
    private void runExport(String path, boolean deleteSource) {
        // The incoming path is selected first; after the rename the project is selected again
        // under its new name.
        ProjectStorage.selectProject(path);
        final PuppetManager slideItem = CoreServices.getInstance().getSlideItem();

        try {
            // The modified state is read before saving and passed to the saver together with
            // deleteSource.
            final boolean isDirty = slideItem.isModified();
            owner.saveProject(slideItem, isDirty, deleteSource);
            // Renames from the incoming path to the service's project name; the select that
            // follows uses that new name, so this order keeps it pointing at the renamed project.
            ProjectStorage.renameProject(path, CoreServices.getInstance()
                    .getProjectService().getProjectName());
            ProjectStorage.selectProject(CoreServices.getInstance().getProjectService().getProjectName());
            final File sourceDir = ProjectStorage.getAppSubDirectory(CoreServices.getInstance().getProjectService()
                    .getProjectName());
            // Base path without extension: a project named Demo gives <app dir>/Demo, so Demo.tmp
            // while zipping and Demo.explain when done.
            final String destPathBase = ProjectStorage.getAppDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + CoreServices.getInstance().getProjectService().getProjectName();
            final File destFile = new File(destPathBase + ".tmp");

            final com.obvotix.core.utility.ArchiveResult result = com.obvotix.core.utility.FileArchiver
                    .zipFolder(sourceDir, destFile);
            // The folder is deleted only after ZipOk, so a canceled or failed zip keeps the source
            // files.
            if (result == com.obvotix.core.utility.ArchiveResult.ZipOk && deleteSource) {
                FileUtils.deleteRecursively(sourceDir);
            }
            // The shared cancel flag is reset when the zip was canceled or the source is kept;
            // with deleteSource true and any result other than ZipCanceled it is left as it is.
            if (result == com.obvotix.core.utility.ArchiveResult.ZipCanceled
                    || !deleteSource) {
                if (result == com.obvotix.core.utility.ArchiveResult.ZipCanceled) {
                    // A canceled zip's temporary file is removed, so the rename below finds
                    // nothing and no .explain file appears.
                    FileUtils.deleteIfExists(destFile);
                }
                com.obvotix.core.utility.FileArchiver.setZipCancelled(false);
            }
            if (destFile.exists()) {
                destFile.renameTo(new File(destPathBase + ".explain"));
            }
            // Thread.interrupted also clears the interrupt status; an interruption seen here sends
            // message 3 in place of 2 or 4.
            if (!Thread.interrupted()) {
                if (deleteSource) {
                    MessageRouter.getInstance().sendEmptyMessage(2);
                } else {
                    MessageRouter.getInstance().sendEmptyMessage(4);
                    if (CoreServices.getInstance().getProjectService().getProjectCallback() != null) {
                        // The callback gets the full archive path, for example <app
                        // dir>/Demo.explain.
                        CoreServices.getInstance().getProjectService()
                                .getProjectCallback()
                                .onTitleChanged(destPathBase + ".explain");
                    }

                    // Apart from the exception path, the exporting flag is cleared only here. The
                    // delete-source and interrupted paths leave it as it was.
                    CoreServices.getInstance().getProjectService().setExporting(false);
                }
            } else {
                MessageRouter.getInstance().sendEmptyMessage(3);
                if (CoreServices.getInstance().getProjectService().getProjectCallback() != null)
                    CoreServices.getInstance().getProjectService();
            }

        } catch (final Exception ex) {
            ex.printStackTrace();
            CoreServices.getInstance().getProjectService().setExporting(false);
            notifyError();
        }
    }

    private static void zipAndRename(boolean deleteSource, File sourceDir, String destPathBase) {
        File destFile = new File(destPathBase + ".tmp");

        final ArchiveResult result = FileArchiver.zipFolder(sourceDir, destFile);
        if (result == ArchiveResult.ZipOk && deleteSource) {
            FileUtils.deleteRecursively(sourceDir);
        }
        if (result == ArchiveResult.ZipCanceled
                || !deleteSource) {
            if (result == ArchiveResult.ZipCanceled) {
                FileUtils.deleteIfExists(destFile);
            }
            FileArchiver.setZipCancelled(false);
        }
        if (destFile.exists()) {
            destFile.renameTo(new File(destPathBase + ".explain"));
        }
    }

    private static void notifyResult(boolean deleteSource, String destPathBase) {
        if (!Thread.interrupted()) {
            if (deleteSource) {
                MessageRouter.getInstance().sendEmptyMessage(2);
            } else {
                MessageRouter.getInstance().sendEmptyMessage(4);
                if (CoreServices.getInstance().getProjectService().getProjectCallback() != null) {
                    CoreServices.getInstance().getProjectService()
                            .getProjectCallback().onTitleChanged(destPathBase + ".explain");
                }
                CoreServices.getInstance().getProjectService().setExporting(false);
            }
        } else {
            MessageRouter.getInstance().sendEmptyMessage(3);
            if (CoreServices.getInstance().getProjectService().getProjectCallback() != null)
                CoreServices.getInstance().getProjectService();
        }
    }

    private static void notifyFinished(boolean deleteSource, String destPathBase) {
        if (deleteSource) {
            MessageRouter.getInstance().sendEmptyMessage(2);
        } else {
            MessageRouter.getInstance().sendEmptyMessage(4);
            if (CoreServices.getInstance().getProjectService().getProjectCallback() != null) {
                CoreServices.getInstance().getProjectService()
                        .getProjectCallback().onTitleChanged(destPathBase + ".explain");
            }
            CoreServices.getInstance().getProjectService().setExporting(false);
        }
    }

    /**
     * Sends the same message 3 as the no-space and interrupted paths; runExport's catch calls it
     * after clearing the exporting flag.
     */
    private static void notifyError() {
        MessageRouter.getInstance().sendEmptyMessage(3);
        if (CoreServices.getInstance().getProjectService().getProjectCallback() != null)
            CoreServices.getInstance().getProjectService();
    }
}
