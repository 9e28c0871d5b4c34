/*
 * Click handler for the title dialog's confirm action: it reads the title from the host's dialog
 * view, hides the keyboard, and 300 ms later hands the text to ExportTitleRunnable on the host's
 * handler.
 */
package com.obvotix.gui.dialogs;

import android.view.View;
import android.widget.EditText;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;

final class ExportClickListener implements View.OnClickListener {
    final VideoTitleShowListener host;

    ExportClickListener(VideoTitleShowListener host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        // The text is captured now, before the delay, so edits made during the wait do not change
        // what is reported.
        String movietitle = ((EditText) this.host.dialogView.findViewById(R.id.export_video_title_edittext)).getText().toString();
        UiUtils.hideKeyboard(this.host.titleEdit);
        // postDelayed takes milliseconds, so the result arrives 300 ms after the click.
        this.host.handler.postDelayed(new ExportTitleRunnable(this, movietitle), 300);
    }
}
