/*
 * Body of the background export thread. It clears the cancel flag, remembers the shown slide and
 * the view size, and has the exporter write every page. It then switches back to the remembered
 * slide and posts the completion notice. The size is read once here, so every page in the file has
 * the same dimensions.
 */
package com.obvotix.core.export.pdf;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.utility.Preconditions;

import java.io.File;

final class ExportRunnable implements Runnable {

    final PdfExporterImpl owner;
    final File file;
    final ExportProgressListener listener;

    ExportRunnable(final PdfExporterImpl parent,
            final File file,
            final ExportProgressListener progressListener) {
        super();
        this.owner = parent;
        this.file = file;
        this.listener = progressListener;
    }

    @Override
    public final void run() {

        // Clearing the flag at the start lets one exporter be used again after a cancelled run.
        owner.cancelled = false;

        final ProjectService projectService = CoreServices.getInstance()
                .getProjectService();
        Preconditions.checkNotNull(projectService, "Project service is null");

        // Remember the current slide to return to it after the export
        final int initialSlide = projectService.getCurrentSlideIndex();

        final int canvasWidth = projectService.getView().getWidth();
        final int canvasHeight = projectService.getView().getHeight();

        owner.exportPages(file, canvasWidth, canvasHeight, listener);

        owner.switchToSlide(initialSlide);

        // Posted rather than called, so the listener runs on the thread CoreServices.post uses;
        // ExportFinishedRunnable skips it after a cancel.
        CoreServices.getInstance().post(new ExportFinishedRunnable(this));
    }

}
