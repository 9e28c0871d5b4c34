/*
 * Declares a single no-argument callback, onChanged, with no return value.
 */
package com.obvotix.core.storage;

public interface ChangeListener {

    void onChanged();
}
