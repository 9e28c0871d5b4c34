/*
 * Interface for objects that can be asked to refresh themselves through a single call.
 */
package com.obvotix.gui.executors;

public interface Refreshable
{
   void refresh();
}
