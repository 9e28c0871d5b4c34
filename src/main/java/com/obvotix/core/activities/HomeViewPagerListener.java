/*
 * Swipe listener for the home screen's project list. An upward swipe clears the search field.
 * Progress on one row closes the option pagers of all other visible rows. Right, left and down
 * swipes are ignored.
 */
package com.obvotix.core.activities;

import android.view.View;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.callbacks.SwipeListener;
import com.obvotix.smartphones.views.SpCustomViewPagerView;

final class HomeViewPagerListener implements SwipeListener {
    final HomeProjectContainerActivity activity;

    HomeViewPagerListener(HomeProjectContainerActivity activity) {
        this.activity = activity;
    }

    public final void onSwipeRight() {
    }

    public final void onSwipeUp() {
        activity.searchField.setText("");
    }

    /**
     * i is the list position of the row being swiped. Every other visible row's viewPagerOptions
     * pager goes back to page 0. For example, with rows 3 to 6 visible and i = 4, rows 3, 5 and 6
     * are reset.
     */
    public final void onProgress(int i) {
        int j = HomeProjectContainerActivity.projectsListView.getFirstVisiblePosition();
        int k = HomeProjectContainerActivity.projectsListView.getLastVisiblePosition();
        while (j <= k) {
            View view = HomeProjectContainerActivity.projectsListView.findViewForId(j);
            if (j != i)
                ((SpCustomViewPagerView) view.findViewById(R.id.viewPagerOptions)).setCurrentItem(0);
            j++;
        }
    }

    public final void onSwipeDown() {
    }

    public final void onSwipeLeft() {
    }
}
