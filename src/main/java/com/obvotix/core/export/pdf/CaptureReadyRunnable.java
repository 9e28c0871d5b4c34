/*
 * Posted as the callback of slide loading: it stores the capture of the view in the exporter's
 * pageBitmap, then opens pageReady so the blocked export thread can read it.
 */
package com.obvotix.core.export.pdf;

final class CaptureReadyRunnable implements Runnable {

    final PdfExporterImpl owner;

    CaptureReadyRunnable(final PdfExporterImpl parent) {
        super();
        this.owner = parent;
    }

    @Override
    public final void run() {
        owner.captureView();
        owner.pageReady.open();
    }

}
