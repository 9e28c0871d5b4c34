/*
 * Handles taps on sorter slides. Outside edit mode it jumps to the slide and closes the popup; in
 * edit mode it toggles the slide's check and updates the shared selection state.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.widget.AdapterView;

import com.obvotix.smartphones.views.SorterGridView;

final class SlideItemClickListener implements AdapterView.OnItemClickListener {
    final SlideSorterPopup owner;

    SlideItemClickListener(SlideSorterPopup owner) {
        this.owner = owner;
    }

    public final void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {

        // look for the clicked slide
        int slideIndex = -1;
        SorterGridView grid = owner.slideGrid;

        // The index is the tapped view's place among the grid's current children, not the adapter
        // position; if v is not found it stays -1.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child == v) {
                slideIndex = i;
                break;
            }
        }

        if (!SlideSorterPopup.editMode) {
            SlideSorterPopup.jumpToSlide(slideIndex);
            owner.onSorterLongClick();
            owner.dismissAnimated(null);
        } else {
            owner.slideGrid.setSlideCheckedOrUnchecked(slideIndex);
            // This static list is what the edit actions and the restore on reopening read.
            SlideSorterPopup.checkedSlides = owner.slideGrid.getSelectedSlides();

            // a last action of 0 leaves one selected slide out of the count
            int selection = owner.slideGrid.getLastAction() == 0 ? SlideSorterPopup.checkedSlides.size() - 1 : SlideSorterPopup.checkedSlides.size();

            // Example: with a last action of 0 and two slides selected, the count is 1 and the
            // buttons are enabled; with one slide selected it is 0 and they are disabled.
            if (selection > 0) {
                SlideSorterPopup.hasSelection = true;
            } else {
                SlideSorterPopup.hasSelection = false;
            }
            owner.updateEditButtons();
        }

    }
}
