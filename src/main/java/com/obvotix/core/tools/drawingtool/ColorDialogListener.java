/*
 * Forwards a picked color to the dialog's own listener and then dismisses the dialog, so the
 * caller hears of the pick first.
 */
package com.obvotix.core.tools.drawingtool;

final class ColorDialogListener implements ColorListener {
    final ColorPickerDialog dialog;

    ColorDialogListener(ColorPickerDialog argDialog) {
        this.dialog = argDialog;
    }

    @Override
    public final void onColorSelected(int color) {
        dialog.listener.onColorSelected(color);
        dialog.dismiss();
    }
}
