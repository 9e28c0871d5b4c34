/*
 * Receives list dialog choices; ListItemClickListener maps item 0 to onPrimary and item 1 to
 * onSecondary.
 */
package com.obvotix.gui.callbacks;

public interface ListActionCallback {
    void onPrimary();

    void onSecondary();

    void onTertiary();
}
