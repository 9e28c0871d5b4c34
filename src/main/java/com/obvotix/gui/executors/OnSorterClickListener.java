package com.obvotix.gui.executors;

/**
 * Callback for a tap on a sorter row. i is the row's position.
 */
public interface OnSorterClickListener
{

    void onSorterClick(int i);
}
