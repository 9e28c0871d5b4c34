/*
 * Declares a single callback, onAction, that takes no arguments and returns nothing.
 */
package com.obvotix.smartphones.views;

public abstract interface ClickCallback
{
  public abstract void onAction();
}
