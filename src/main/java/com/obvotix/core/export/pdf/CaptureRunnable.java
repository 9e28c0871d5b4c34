/*
 * Captures the view without any reload, then opens pageReady for the waiting export thread;
 * captureAndExport posts it when slide 0 is already shown.
 */
package com.obvotix.core.export.pdf;

final class CaptureRunnable implements Runnable {

    final PdfExporterImpl owner;

    CaptureRunnable(final PdfExporterImpl parent) {
        super();
        this.owner = parent;
    }

    @Override
    public final void run() {
        owner.captureView();
        owner.pageReady.open();
    }

}
