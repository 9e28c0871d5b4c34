package com.obvotix.core.export.ui;

import com.obvotix.core.CoreServices;
import com.obvotix.core.export.pdf.PdfExporter;
import com.obvotix.core.export.pdf.PdfExporterImpl;
import com.obvotix.gui.dialogs.PdfExportDialog;
import com.obvotix.gui.dialogs.PdfExportListener;

import java.io.File;
import java.util.List;

/**
 * Connects the progress dialog with the PdfExporter that does the exporting.
 */
public final class PdfExportController implements PdfExportListener {

    PdfExportDialog progressDialog = null;
    private PdfExporter exporter = null;

    public PdfExportController() {

        progressDialog = new PdfExportDialog(this);

    }

    /**
     * Shows the dialog and sizes the progress bar to the slide count, then exports on a background
     * thread. slides are the indexes to export, null for all. callback runs once finished, never
     * after a cancel.
     */
    public final void export(File pdfFile, List<Integer> slides, ExportListener callback) {

        progressDialog.show();

        final int slideCount = CoreServices.getInstance()
                .getProjectService().getSlideCount();

        progressDialog.setMaxProgress(slides != null ? slides.size() : slideCount);
        exporter = new PdfExporterImpl(slides);

        exporter.export(pdfFile, new ExportCallbackAdapter(this, callback));
    }

    // called when a cancel event is detected
    @Override
    public final void onCancel() {
        exporter.cancel();
        dismissDialog();
    }

    final void dismissDialog() {

        // Reached both from onCancel and when the export finishes.
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
    }

}
