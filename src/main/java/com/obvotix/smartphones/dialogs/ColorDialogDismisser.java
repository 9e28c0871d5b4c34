/*
 * A Runnable that runs after BackgroundColorDialog's out-animation. It nulls every view, bitmap,
 * context and listener field, then dismisses the window, so any listener reading those fields
 * afterwards finds nulls.
 */
package com.obvotix.smartphones.dialogs;

final class ColorDialogDismisser implements Runnable
{
    final BackgroundColorDialog dialog;
    
    ColorDialogDismisser(final BackgroundColorDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void run() {
        this.dialog.context = null;
        this.dialog.cancelButton = null;
        this.dialog.doneButton = null;
        this.dialog.moreButton = null;
        this.dialog.middleImage = null;
        this.dialog.firstImage = null;
        this.dialog.secondImage = null;
        this.dialog.bottomContainer = null;
        this.dialog.scrollContainer = null;
        this.dialog.topBar = null;
        this.dialog.selectedColorView = null;
        this.dialog.selectedColorBorder = null;
        this.dialog.selectedBackground = null;
        this.dialog.colorBitmap = null;
        this.dialog.revertedBitmap = null;
        this.dialog.colorScroll = null;
        this.dialog.colorPicker = null;
        this.dialog.listener = null;
        // The isShowing check makes a run on a dialog that is already closed a no-op. An
        // IllegalArgumentException from dismiss, which the window manager raises for a window that
        // is no longer attached, is swallowed.
        try {
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
        catch (IllegalArgumentException ex) {}
    }
}
