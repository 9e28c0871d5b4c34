/*
 * Posted by switchToSlide to reload the restored slide. It calls saveAndReload, which also
 * captures the view and opens pageReady even though no page waits then.
 */
package com.obvotix.core.export.pdf;

import com.obvotix.core.interfaces.PuppetManager;

final class ProjectRefreshRunnable implements Runnable {

    final PdfExporterImpl owner;
    final PuppetManager state;

    ProjectRefreshRunnable(final PdfExporterImpl parent,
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
