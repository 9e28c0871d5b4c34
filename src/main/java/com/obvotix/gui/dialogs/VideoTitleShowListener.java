/*
 * Wires the tablet title dialog's buttons when it is shown, because an AlertDialog creates its
 * buttons only then. It carries the title field, the handler and the inflated view for the
 * listeners it creates.
 */
package com.obvotix.gui.dialogs;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

final class VideoTitleShowListener implements DialogInterface.OnShowListener
{
    final VideoTitleDialog owner;

    final EditText titleEdit;
    final Handler handler;
    final View dialogView;

    VideoTitleShowListener(VideoTitleDialog owner, EditText titleEdit, Handler handler, View dialogView)
    {
        this.owner = owner;
        this.titleEdit = titleEdit;
        this.handler = handler;
        this.dialogView = dialogView;
    }

    @Override
    public final void onShow(DialogInterface dialog)
    {
        // Setting a button's own click listener replaces the builder's handling, so the dialog no
        // longer closes by itself on a click. The neutral button closes it through
        // VideoTitleSaveListener after hiding the keyboard.
        this.owner.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new VideoTitleSaveListener(this));

        // The positive button closes the dialog only if its listener does so.
        this.owner.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ExportClickListener(this));
    }
}
