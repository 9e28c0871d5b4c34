/*
 * Handles a click on a slide row's duplicate button: finds the row's list position from the
 * clicked view and passes a one-element list holding it, with the refresher, to reorderSlides of
 * the project's slide info factory.
 */
package com.obvotix.gui.executors;

import android.view.View;

import com.obvotix.core.CoreServices;

import java.util.ArrayList;

final class SlideDuplicateClickListener implements View.OnClickListener
{
    final SlideSorterAdapter adapter;
    final Runnable refresher;

    SlideDuplicateClickListener(SlideSorterAdapter adapter, Runnable refresher) {
        this.adapter = adapter;
        this.refresher = refresher;
    }

    @Override
    public final void onClick(View view) {
        // Does nothing while the owner has no sorter list.
        if (adapter.owner.sorterList!= null)
        {
            int duplicatePosition = adapter.owner.sorterList.getPositionForView(view);
            ArrayList<Integer> selectedSlides = new ArrayList<Integer>();
            selectedSlides.add(Integer.valueOf(duplicatePosition));
            CoreServices.getInstance().getProjectService().getSlideInfoFactory().reorderSlides(selectedSlides, this.refresher);
        }
    }
}
