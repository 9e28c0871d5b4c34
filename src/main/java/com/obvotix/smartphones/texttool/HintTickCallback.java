/*
 * Declares a single no-argument callback, onHintTick, for code notified on each hint tick.
 */
package com.obvotix.smartphones.texttool;

public interface HintTickCallback {
    public void onHintTick();
}
