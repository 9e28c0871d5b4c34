/*
 * Writes slides of the open project into a PDF, one page per slide, each page a bitmap of the
 * project view. export starts a thread that calls exportPages. For each page, that thread hands
 * slide loading and view capture to runnables posted through CoreServices, then waits on pageReady
 * until one of them has stored pageBitmap and opened the condition. The cancelled flag and
 * pageBitmap are shared between those threads. renderSlide leads through ProjectSaveRunnable,
 * saveAndReload and CaptureReadyRunnable to the capture.
 */
package com.obvotix.core.export.pdf;

import android.graphics.Bitmap;
import android.os.ConditionVariable;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.InfoSlide;
import com.obvotix.core.export.BitmapCapturer;
import com.obvotix.core.export.CaptureMode;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.PdfExportHandler;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.utility.MediaUtils;
import com.obvotix.core.utility.Preconditions;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Matrix;
import com.radaee.pdf.Page;
import com.radaee.pdf.PageContent;

import java.io.File;
import java.util.List;

public final class PdfExporterImpl implements PdfExporter {

    // Blocks the export thread until the current page has been captured
    ConditionVariable pageReady = null;
    /**
     * Set by cancel and checked before each page, so a cancel takes effect only between pages and
     * the page in progress is still written.
     */
    boolean cancelled = false;
    /**
     * Written by captureView on the posted thread, read by the export thread after pageReady.block
     * returns, and cleared after each page.
     */
    Bitmap pageBitmap = null;
    // The slide indexes to export, in order; null exports every slide
    private final List<Integer> slides;

    /**
     * slides may be null to export every slide; the list reference is kept as given, not copied.
     */
    public PdfExporterImpl(final List<Integer> slides) {
        this.pageReady = new ConditionVariable();
        this.slides = slides;
    }

    @Override
    public final void export(final File file, final ExportProgressListener progressListener) {
        // Each call starts a new thread, so the caller returns at once and learns progress only
        // through the listener.
        new Thread(new ExportRunnable(this, file, progressListener)).start();
    }

    @Override
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Runs on the export thread. Page p comes from slide slides.get(p), or from slide p when
     * slides is null. Every PDF page is canvasWidth by canvasHeight and is filled with the bitmap
     * captured for it.
     */
    void exportPages(final File file, int canvasWidth,
            int canvasHeight, final ExportProgressListener exporter) {

        final ProjectService projectService = CoreServices.getInstance()
                .getProjectService();
        Preconditions.checkNotNull(projectService, "Project service is null");

        // With slides [2, 0], two pages are written, from slide 2 and then slide 0; with null,
        // every slide count page is written.
        int pageCount = slides != null ? slides.size() : projectService.getSlideCount();

        Document pdf = new Document();
        pdf.Create(file.getAbsolutePath());
        pdf.SetCache(Global.tmp_path + "temp.dat");

        // Render each page
        for (int p = 0; p < pageCount && !cancelled; p++) {
            // Slide index for page p; with slides [3, 1], page 1 takes slide 1.
            final int i = slides != null ? slides.get(p) : p;
            // The first slide can be captured right away when it is the one
            // already shown; every other page has to be loaded first.
            pageReady.close();
            // pageReady has just been closed, before any work is posted, so the block below waits
            // for this page's capture and not for an open left over from the previous page.
            // Example: with slide 2 shown and i equal to 0, this branch reloads; with slide 0
            // shown and i equal to 0, the view is captured directly.
            if ((projectService.getCurrentSlideIndex() != 0 && i == 0) || i > 0) {
                // With slide 0 shown, page 0 is captured without a reload. Otherwise every page,
                // including 0, goes through renderSlide.
                renderSlide(i);
            } else {
                captureAndExport();
            }

            // Waits with no timeout until CaptureRunnable or CaptureReadyRunnable has stored
            // pageBitmap and opened the condition.
            pageReady.block();

            // Safe to read only now, because the posted capture writes the field before it opens
            // pageReady.
            final Bitmap pageImage = pageBitmap;

            // The page size in PDF units equals the pixel size of the view, read once when the
            // export started.
            final float pageWidth = canvasWidth;
            final float pageHeight = canvasHeight;

            Preconditions.checkNotNull(pdf, "PDF document is null");
            // The page index follows the loop counter, not the slide index, so pages stay in
            // export order.
            final Page page = pdf.NewPage(p, pageWidth, pageHeight);
            final Document.DocImage image = pdf.NewImage(pageImage, true);

            // A null image leaves page p blank, and the loop still reports it done.
            if (null != image) {
                final Page.ResImage resImage = page.AddResImage(image);
                final PageContent content = new PageContent();
                content.Create();
                // GSSave and GSRestore bracket the matrix, so the transform applies only to this
                // image.
                content.GSSave();
                // Scale the image to the whole page
                final Matrix matrix = new Matrix(pageWidth, pageHeight, 0.0F, 0.0F);
                content.GSSetMatrix(matrix);
                matrix.Destroy();
                content.DrawImage(resImage);
                content.GSRestore();

                page.AddContent(content, true);
                content.Destroy();
            }
            // Each page is closed whether or not the image was added.
            page.Close();

            // Drops this page's bitmap reference before the next capture.
            pageBitmap = null;
            // Reports the pages done: with 5 slides the reports are 1 to 5.
            postPageDone(exporter, p + 1);
        }

        Preconditions.checkNotNull(pdf, "PDF document is null");
        // Reached after the last page or after a cancel, so a cancelled export still saves a file
        // that holds only the pages written before the flag was seen.
        pdf.Save();
        pdf.Close();

        MediaUtils.scanFile(file.getAbsolutePath());
    }

    /**
     * Posted through CoreServices, so the listener runs on that thread and not on the export
     * thread.
     */
    private void postPageDone(final ExportProgressListener exporter, int pagesDone) {
        CoreServices.getInstance().post(new PageDoneRunnable(this, exporter, pagesDone));
    }

    /**
     * Makes slide index current, then posts ProjectSaveRunnable, which reloads that slide and
     * captures it. For index 0 it first calls exportProjectPdf on the ProjectPDFExport handler.
     * When getInfoSlideAt returns null, nothing is posted.
     */
    private void renderSlide(int index) {

        final ProjectService projectService = CoreServices.getInstance()
                .getProjectService();
        Preconditions.checkNotNull(projectService, "Project service is null");
        final PuppetManager puppetState = projectService.getPuppetManager();

        if (index == 0) {
            getPdfService().exportProjectPdf();
        }

        final InfoSlide slide = projectService.getInfoSlideAt(index);
        if (slide != null) {
            projectService.setCurrentInfoSlide(slide);
            projectService.setCurrentSlideIndex(index);

            final Runnable onSaved = new ProjectSaveRunnable(this, puppetState);

            CoreServices.getInstance().post(onSaved);
        }
    }

    /**
     * Posts a capture with no reload; exportPages uses this only for slide 0 while slide 0 is
     * shown.
     */
    private void captureAndExport() {
        final Runnable onReady = new CaptureRunnable(this);

        CoreServices.getInstance().post(onReady);
    }

    /**
     * Captures the project view in VideoPuppetCaptureFFMPEGBitmap mode and stores the result in
     * pageBitmap; both capture runnables call it before opening pageReady.
     */
    void captureView() {
        final View view = CoreServices.getInstance().getProjectService().getView();
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();

        BitmapCapturer.getInstance();
        pageBitmap = BitmapCapturer.capture(view,
                CaptureMode.VideoPuppetCaptureFFMPEGBitmap);
    }

    /**
     * Takes the shown slide down and loads the one the export moved to in its place, as the
     * project's own slide switch does. CaptureReadyRunnable captures once loading calls back.
     */
    void saveAndReload(final PuppetManager state) {

        final ProjectService ps = CoreServices.getInstance()
                .getProjectService();
        Preconditions.checkNotNull(ps, "Project service is null");

        // The view is detached before moveToSlide, which gets the index that renderSlide or
        // switchToSlide has just made current.
        ps.detachSlideView();
        ps.moveToSlide(ps.getCurrentSlideIndex());
        // CaptureReadyRunnable captures and opens pageReady only when loading calls back, so the
        // page shows the loaded slide.
        ProjectOpener.getInstance().loadPuppetsWithCallback(
                ps.getPuppetManager(), true, true, true,
                new CaptureReadyRunnable(this), false);
    }

    /**
     * Returns the project to slideIndex after an export. It does nothing when that slide is
     * already current; otherwise it makes the slide current and posts ProjectRefreshRunnable to
     * reload it. Example: an export started on slide 2 and ended on slide 4, so slide 2 is made
     * current and reloaded. That reload also captures a bitmap and opens pageReady, with no page
     * waiting on it.
     */
    void switchToSlide(int slideIndex) {
        final ProjectService projectService = CoreServices.getInstance()
                .getProjectService();
        Preconditions.checkNotNull(projectService, "Project service is null");
        if (projectService.getCurrentSlideIndex() != slideIndex) {
            final PuppetManager puppetState = projectService.getPuppetManager();

            projectService.setCurrentInfoSlide(projectService
                    .getInfoSlideAt(slideIndex));
            projectService.setCurrentSlideIndex(slideIndex);

            final Runnable onSaved = new ProjectRefreshRunnable(this,
                    puppetState);

            CoreServices.getInstance().post(onSaved);
        }
    }

    /**
     * Creates the handler by type on each call and casts it; a handler of any other type would
     * throw ClassCastException.
     */
    private static PdfExportHandler getPdfService() {
        return (PdfExportHandler) HandlerFactory
                .createHandler(HandlerType.ProjectPDFExport);
    }

}
