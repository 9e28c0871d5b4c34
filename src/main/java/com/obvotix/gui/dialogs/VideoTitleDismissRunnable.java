/*
 * Closes the tablet title dialog, reached through the save listener and its show listener, once
 * the keyboard-hide delay has passed.
 */
package com.obvotix.gui.dialogs;

final class VideoTitleDismissRunnable implements Runnable
{
    final VideoTitleSaveListener owner;

    VideoTitleDismissRunnable(VideoTitleSaveListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.owner.owner.dialog.dismiss();
    }
}
