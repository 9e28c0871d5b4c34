package com.obvotix.core.export.pdf;

/**
 * Delivers the count of pages done to the listener on the thread CoreServices.post uses.
 */
final class PageDoneRunnable implements Runnable {

    final PdfExporterImpl owner;
    final ExportProgressListener listener;
    final int pagesDone;

    PageDoneRunnable(final PdfExporterImpl parent,
            final ExportProgressListener listener,
            int pagesDone) {
        super();
        owner = parent;
        this.listener = listener;
        this.pagesDone = pagesDone;
    }

    @Override
    public final void run() {
        listener.onPageDone(pagesDone);
    }

}
