/*
 * Posted by renderSlide after the slide index changes; on the posted thread it has the exporter
 * reload that slide and capture it for the waiting page.
 */
package com.obvotix.core.export.pdf;

import com.obvotix.core.interfaces.PuppetManager;

final class ProjectSaveRunnable implements Runnable {

    final PdfExporterImpl owner;
    final PuppetManager state;

    ProjectSaveRunnable(final PdfExporterImpl parent,
            final PuppetManager state) {
        super();
        this.owner = parent;
        this.state = state;
    }

    @Override
    public final void run() {
        owner.saveAndReload(state);
    }
}
