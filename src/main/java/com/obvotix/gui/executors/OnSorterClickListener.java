package com.obvotix.gui.executors;

/**
 * Callback for a tap on a sorter row, given by its position.
 */
public interface OnSorterClickListener
{

    void onSorterClick(int position);
}
