/*
 * Callback that receives the integer index of a selected tab.
 */
package com.obvotix.gui;

public abstract interface TabSelectionListener
{
    public abstract void onTabSelected(int tab);
}
