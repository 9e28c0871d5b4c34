/*
 * Handles the dialog's neutral button. It hides the keyboard for the title field and dismisses the
 * dialog 300 ms later on the show listener's handler, so the keyboard is told to hide before the
 * dialog window goes away.
 */
package com.obvotix.gui.dialogs;

import android.view.View;

import com.obvotix.core.utility.UiUtils;

final class VideoTitleSaveListener implements View.OnClickListener
{
    final VideoTitleShowListener owner;

    VideoTitleSaveListener(VideoTitleShowListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v)
    {
        UiUtils.hideKeyboard(this.owner.titleEdit);
        this.owner.handler.postDelayed(new VideoTitleDismissRunnable(this), 300);
    }
}
