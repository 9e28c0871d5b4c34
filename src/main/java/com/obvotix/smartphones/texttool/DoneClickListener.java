/*
 * Done button in the sorter's edit menu: switches back to normal mode and drops the shared static
 * list of checked slides.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class DoneClickListener implements View.OnClickListener {
    final SlideSorterPopup owner;

    DoneClickListener(SlideSorterPopup owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        owner.onSorterLongClick();
        // checkedSlides stays null until a selection has been read from the grid, hence the guard.
        if (SlideSorterPopup.checkedSlides != null) {
            SlideSorterPopup.checkedSlides.clear();
        }

    }
}
