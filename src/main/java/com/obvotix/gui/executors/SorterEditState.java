/*
 * Whether the slide sorter rows show their edit icons.
 */
package com.obvotix.gui.executors;

enum SorterEditState
{
    INVISIBLE,
    VISIBLE;
}
