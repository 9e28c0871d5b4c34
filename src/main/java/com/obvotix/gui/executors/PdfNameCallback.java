/*
 * Receives the name typed for a PDF export. When the name is confirmed, it builds the PDF path
 * next to the given file and exports the popup's chosen slides to it. Completion is handed to a
 * PdfSaveCallback.
 */
package com.obvotix.gui.executors;

import com.obvotix.core.export.ui.PdfExportController;
import com.obvotix.gui.callbacks.InputResultCallback;

import java.io.File;

final class PdfNameCallback implements InputResultCallback {
    final ExportProjectPopup popup;
    final File               file;

    PdfNameCallback(ExportProjectPopup exportProjectPopup, File file) {
        this.popup = exportProjectPopup;
        this.file = file;
    }

    @Override
    public final void onResult(boolean result, String name) {
        if (result) {
            // construct pdf file in the folder of the given file
            String filePath = this.file.getParent() + File.separator + name + ".pdf";
            File pdf = new File(filePath);
            // create pdf
            PdfExportController pdfExporter = new PdfExportController();
            pdfExporter.export(pdf, this.popup.getChosenSlides(), new PdfSaveCallback(this, pdf));
        }
    }
}
