/*
 * Notified by StrokeWidthPopup after a width button click, while its panel is visible.
 */
package com.obvotix.smartphones.texttool;

public interface WidthCallback {
    void onWidthChanged();
}
