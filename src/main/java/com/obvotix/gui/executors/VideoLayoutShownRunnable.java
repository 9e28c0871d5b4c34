/*
 * Runnable holding a reference to the export popup; its run method has an empty body.
 */
package com.obvotix.gui.executors;

final class VideoLayoutShownRunnable implements Runnable {

    final ExportProjectPopup popup;

    VideoLayoutShownRunnable(ExportProjectPopup exportProjectPopup) {
        this.popup = exportProjectPopup;
    }

    @Override
    public final void run() {

    }
}
