/*
 * Passes the slide positions chosen in the project template popup to the sorter popup, which then
 * drops and redraws their thumbnails.
 */
package com.obvotix.gui.executors;

import java.util.ArrayList;

final class ProjectTemplateCallback implements TemplateSelectionListener {
    final SlideSorterPopup owner;

    ProjectTemplateCallback(SlideSorterPopup  owner) {
        super();
        this.owner = owner;
    }

    public final void onTemplatesSelected(ArrayList<Integer> arraylist) {
        owner.invalidateThumbnails(arraylist);
    }
}
