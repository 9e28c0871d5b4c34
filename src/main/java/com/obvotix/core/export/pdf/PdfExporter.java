/*
 * Starts writing a PDF file with progress callbacks, and asks a running export to stop.
 */
package com.obvotix.core.export.pdf;

import java.io.File;

public interface PdfExporter {

    public abstract void export(File pdfFile, ExportProgressListener progressListener);

    public abstract void cancel();

}
