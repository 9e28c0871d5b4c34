/*
 * Callback reporting changes to two separate string values, one method for each.
 */
package com.obvotix.gui;

public interface StringChangeListener
{
    void onFirstChanged(String s);

    void onSecondChanged(String s);
}
