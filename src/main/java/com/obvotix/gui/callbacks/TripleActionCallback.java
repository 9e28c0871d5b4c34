/*
 * Three-way dialog callback; ConfirmClickListener in this package calls only onPositive.
 */
package com.obvotix.gui.callbacks;

public interface TripleActionCallback {
    void onPositive();

    void onNegative();

    void onNeutral();
}
