/*
 * Passes the positions chosen in a single slide's template popup to the sorter popup, which drops
 * and redraws those thumbnails.
 */
package com.obvotix.gui.executors;

import java.util.ArrayList;

final class SlideSelectionCallback implements TemplateSelectionListener {
    final SlideSorterPopup owner;

    SlideSelectionCallback(SlideSorterPopup owner) {
        super();
        this.owner = owner;
    }

    public final void onTemplatesSelected(ArrayList<Integer> arraylist) {
        owner.invalidateThumbnails(arraylist);
    }
}
