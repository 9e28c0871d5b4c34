package com.obvotix.gui.executors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

final class ShowMessageRunnable implements Runnable {

    final boolean visible;
    final String  message;
    final ViewGroup tabContainer;
    final ExportProjectPopup popup;

    ShowMessageRunnable(ExportProjectPopup exportProjectPopup, ViewGroup container, String message) {
        this.popup = exportProjectPopup;
        // The flag is fixed to true, so run sets the text on a VISIBLE view, which takes
        // up layout space.
        this.visible = true;
        this.tabContainer = container;
        this.message = message;
    }

    /**
     * This changes views, so it has to run on the UI thread.
     */
    @Override
    public final void run() {
        TextView tv = (TextView) this.tabContainer
                .findViewById(R.id.tab_content_message_text_view);
        tv.setVisibility(this.visible ? View.VISIBLE : View.INVISIBLE);
        tv.setText(this.message);
    }
}
