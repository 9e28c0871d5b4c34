package com.obvotix.gui.executors;

/**
 * Callback when two sorter rows trade places. i and j are their positions.
 */
public interface OnSorterSwapListener
{

    void onSorterSwap(int i, int j);
}
