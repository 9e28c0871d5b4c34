/*
 * Click handler that empties the EditText it was built with, setting its text to the empty string
 * on every click.
 */
package com.obvotix.gui.dialogs;

import android.view.View;
import android.widget.EditText;

final class ClearTextClickListener implements View.OnClickListener {
    final VideoTitleDialog owner;
    final EditText editText;

    ClearTextClickListener(VideoTitleDialog owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public final void onClick(View v) {
        this.editText.setText("");
    }
}
