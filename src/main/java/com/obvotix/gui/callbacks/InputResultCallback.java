/*
 * Receives the outcome of a text input dialog: whether it was confirmed, and the text.
 */
package com.obvotix.gui.callbacks;

public interface InputResultCallback {
    void onResult(boolean confirmed, String text);
}
