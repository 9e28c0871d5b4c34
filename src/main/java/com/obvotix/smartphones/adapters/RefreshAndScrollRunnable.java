/*
 * Refreshes the project list, tells the adapter's listener about a swipe up, and scrolls the home
 * list back to the top, in that order.
 */
package com.obvotix.smartphones.adapters;

import com.obvotix.core.activities.HomeProjectContainerActivity;

final class RefreshAndScrollRunnable implements Runnable {
    final ProjectAdapter owner;

    RefreshAndScrollRunnable(ProjectAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.notifyDataSetChanged();
        this.owner.listener.onSwipeUp();
        HomeProjectContainerActivity.projectsListView.smoothScrollToPosition(0);
    }
}
