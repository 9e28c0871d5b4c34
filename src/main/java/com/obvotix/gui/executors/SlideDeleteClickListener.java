package com.obvotix.gui.executors;

import android.view.View;

final class SlideDeleteClickListener implements View.OnClickListener
{
    final SlideSorterAdapter adapter;
    final Runnable refresher;

    SlideDeleteClickListener(SlideSorterAdapter adapter, Runnable refresher) {
        this.adapter = adapter;
        this.refresher = refresher;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.owner.sorterList != null)
        {
            // view is the row's delete button, and the list maps it to its row position.
            int deletePosition = adapter.owner.sorterList.getPositionForView(view);
            // -1 is stored as invalidPosition, so no row stays hidden after the delete.
            adapter.owner.adapter.setHiddenItemId(-1);
            // Moves off the slide first when it is the one shown; the refresher runs after the delete.
            adapter.owner.project.navigateToSlide(deletePosition, this.refresher);
        }
    }
}
