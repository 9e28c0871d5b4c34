/*
 * Tracks the first visible row and the visible row count across scroll callbacks. While a row is
 * being dragged, a change in the first visible row or in the last visible position makes the list
 * recompute the dragged row's neighbours and swap if needed. When scrolling becomes idle, it
 * either continues the edge auto-scroll of a drag or completes a pending drop.
 */
package com.obvotix.gui.executors;

import android.widget.AbsListView;

final class SorterScrollListener implements android.widget.AbsListView.OnScrollListener {
    private int firstVisibleItem;
    private int lastFirstVisibleItem;
    private int lastVisibleItemCount;
    private int scrollState;
    private int visibleItemCount;
    final SorterListView listView;

    SorterScrollListener(SorterListView listview) {
        super();
        this.listView = listview;

        // -1 means no onScroll has been seen yet; the first callback copies the current values, so
        // it detects no change.
        lastFirstVisibleItem = -1;
        lastVisibleItemCount = -1;
    }

    public final void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        firstVisibleItem = firstVisible;
        visibleItemCount = visibleCount;
        lastFirstVisibleItem = lastFirstVisibleItem == -1 ? firstVisibleItem : lastFirstVisibleItem;
        lastVisibleItemCount = lastVisibleItemCount == -1 ? visibleItemCount : lastVisibleItemCount;

        // This check and the next one can both fire in one callback. Example: first row 3 with
        // count 5 (end 8) then first row 4 with count 5 (end 9) runs the neighbour update twice.
        if (firstVisibleItem != lastFirstVisibleItem && listView.dragging && listView.draggedId != -1L) {
            listView.updateNeighborIds(listView.draggedId);
            listView.swapIfNeeded();
        }

        // This catches changes at the bottom edge even when the first visible row is unchanged,
        // for example when the count goes from 5 to 6.
        if (firstVisibleItem + visibleItemCount != lastFirstVisibleItem + lastVisibleItemCount) {
            if (listView.dragging && listView.draggedId != -1L) {
                listView.updateNeighborIds(listView.draggedId);
                listView.swapIfNeeded();
            }
        }

        // The current values become the baseline for the next callback.
        lastFirstVisibleItem = firstVisibleItem;
        lastVisibleItemCount = visibleItemCount;
    }

    public final void onScrollStateChanged(AbsListView view, int newState) {
        this.scrollState = newState;
        // The list's animating field gets the raw scroll state.
        listView.animating = this.scrollState;

        // 0 is AbsListView's SCROLL_STATE_IDLE. Edge auto-scroll takes priority over a pending
        // drop.
        if (visibleItemCount > 0 && this.scrollState == 0) {
            if (listView.dragging && listView.scrollingEdge) {
                listView.autoScrollIfNeeded();
            } else {
                if (listView.pendingDrop) {
                    listView.finishDrag();
                }
            }
        }
    }

    /**
     * The same idle check as in onScrollStateChanged, but using the stored state.
     */
    private void checkScrollIdle() {
        if (visibleItemCount > 0 && scrollState == 0) {
            if (listView.dragging && listView.scrollingEdge) {
                listView.autoScrollIfNeeded();
            } else if (listView.pendingDrop) {
                listView.finishDrag();
            }
        }
    }

    private void checkFirstVisibleChanged() {
        if (firstVisibleItem != lastFirstVisibleItem && listView.dragging && listView.draggedId != -1L) {
            listView.updateNeighborIds(listView.draggedId);
            listView.swapIfNeeded();
        }
    }

    /**
     * The same end-position test as in onScroll, folded into one condition.
     */
    private void checkVisibleEndChanged() {
        if (firstVisibleItem + visibleItemCount != lastFirstVisibleItem + lastVisibleItemCount
                && listView.dragging && listView.draggedId != -1L) {
            listView.updateNeighborIds(listView.draggedId);
            listView.swapIfNeeded();
        }
    }
}
