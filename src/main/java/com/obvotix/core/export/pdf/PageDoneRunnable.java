package com.obvotix.core.export.pdf;

/**
 * Delivers the count of pages done to the listener on the thread CoreServices.post uses.
 */
final class PageDoneRunnable implements Runnable {

    final PdfExporterImpl owner;
    final ExportProgressListener listener;
    final int pageIndex;

    PageDoneRunnable(final PdfExporterImpl parent,
            final ExportProgressListener listener,
            int i) {
        super();
        owner = parent;
        this.listener = listener;
        this.pageIndex = i;
    }

    @Override
    public final void run() {
        listener.onPageDone(pageIndex);
    }

}
