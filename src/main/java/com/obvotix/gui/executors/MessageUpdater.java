/*
 * Runnable that finds the message text view in the given container, sets its text to message and
 * its visibility from visible. The constructor fixes visible to false, so the text is set while
 * the view is made invisible.
 */
package com.obvotix.gui.executors;

import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

final class MessageUpdater implements Runnable {
    final ImportSourcePopup owner;
    final ViewGroup container;
    final String message;
    final boolean visible;

    MessageUpdater(ImportSourcePopup importSourcePopup, ViewGroup analyzingView, String message) {
        this.owner = importSourcePopup;
        this.container = analyzingView;
        this.visible = false;
        this.message = message;
    }

    @Override
    public final void run() {
        TextView messageTextView = (TextView) this.container.findViewById(R.id.tab_content_message_text_view);
        messageTextView.setVisibility(this.visible ?
                (messageTextView.VISIBLE) :
                (messageTextView.INVISIBLE));
        messageTextView.setText(this.message);
    }


}
