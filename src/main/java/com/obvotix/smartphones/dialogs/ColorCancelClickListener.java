/*
 * Cancel button handler for BackgroundColorDialog. It reports onDone without calling
 * onColorSelected, so the chosen color is not delivered, and then runs the dialog's out-animation
 * and teardown.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class ColorCancelClickListener implements View.OnClickListener
{
    final BackgroundColorDialog dialog;
    
    ColorCancelClickListener(final BackgroundColorDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.dialog.listener != null) {
            this.dialog.listener.onDone();
            this.dialog.onBackPressed();
        }
    }
}
