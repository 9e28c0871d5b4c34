/*
 * Posted by SlideSorterPopup when only one slide is left: it deletes slide 0, rebuilds the sorter
 * grid and returns the sorter to normal mode.
 */
package com.obvotix.smartphones.texttool;

import com.obvotix.core.interfaces.ProjectService;

final class AfterDeleteRunnable implements Runnable {
    final SlideSorterPopup owner;
    final ProjectService project;

    AfterDeleteRunnable(SlideSorterPopup owner, ProjectService project) {
        this.owner = owner;
        this.project = project;
    }

    public final void run() {
        project.deleteSlide(0);
        owner.refresh();
        owner.onSorterLongClick();
    }
}
