/*
 * Forwards each color picked on the basic picker to BackgroundColorDialog.setColor, where a color
 * of 0 keeps the current selection.
 */
package com.obvotix.smartphones.dialogs;

import com.obvotix.smartphones.views.ColorSelectionListener;

final class ColorSelectedListener implements ColorSelectionListener
{
    final BackgroundColorDialog dialog;
    
    ColorSelectedListener(final BackgroundColorDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onColorSelected(final int color) {
        this.dialog.setColor(color);
    }
}
