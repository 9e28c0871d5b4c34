/*
 * Contract for closing immediately or through an animated path that takes a Runnable.
 */
package com.obvotix.gui;

public interface Dismissable
{
    void dismiss();

    void dismissAnimated(Runnable runnable);
}
