/*
 * Sends touches on the dialog's selected-background view to whichever color control is on screen.
 * The scroll view gets them while it is VISIBLE; in every other case the picker gets them.
 */
package com.obvotix.smartphones.dialogs;

import android.view.MotionEvent;
import android.view.View;

final class ColorTouchListener implements View.OnTouchListener
{
    final BackgroundColorDialog dialog;
    
    ColorTouchListener(final BackgroundColorDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (this.dialog.colorScroll.getVisibility() == View.VISIBLE) {
            this.dialog.colorScroll.onTouchEvent(motionEvent);
        }
        else {
            this.dialog.colorPicker.onTouchEvent(motionEvent);
        }
        // Returning true consumes every event, including ones the target ignores.
        return true;
    }
}
