package com.obvotix.gui.executors;

/**
 * Callback when two sorter rows trade places, given by their positions.
 */
public interface OnSorterSwapListener
{

    void onSorterSwap(int firstPosition, int secondPosition);
}
