/*
 * Callback for a long press on a sorter row, given without a position.
 */
package com.obvotix.gui.executors;

public interface OnSorterLongClickListener
{

    void onSorterLongClick();
}
