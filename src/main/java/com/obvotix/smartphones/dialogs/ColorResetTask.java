/*
 * A Runnable that runs after the picker's intro animation. If the basic picker is still visible,
 * it resets the selection to white, because -1 gives 255, 255, 255.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

final class ColorResetTask implements Runnable
{
    final ColorLayoutListener layoutListener;
    
    ColorResetTask(final ColorLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }
    
    @Override
    public final void run() {
        if (this.layoutListener.colorDialog.colorPicker.getVisibility() == View.VISIBLE) {
            this.layoutListener.colorDialog.setColor(-1);
        }
    }
}
