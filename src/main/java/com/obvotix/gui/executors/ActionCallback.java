/*
 * Single-method callback interface; implementers react to an action through onAction.
 */
package com.obvotix.gui.executors;

public interface ActionCallback
{
    void onAction();
}
