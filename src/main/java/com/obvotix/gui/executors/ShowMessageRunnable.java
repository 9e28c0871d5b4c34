package com.obvotix.gui.executors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

final class ShowMessageRunnable implements Runnable {

    final boolean _rp_newValue;
    final String  _rp_message;
    final ViewGroup _rp_tabContainer;
    final ExportProjectPopup _rp_this;

    ShowMessageRunnable(ExportProjectPopup exportProjectPopup, ViewGroup container, String message) {
        this._rp_this = exportProjectPopup;
        // The flag is fixed to true, so run sets the text on a VISIBLE view, which takes
        // up layout space.
        this._rp_newValue = true;
        this._rp_tabContainer = container;
        this._rp_message = message;
    }

    /**
     * This changes views, so it has to run on the UI thread.
     */
    @Override
    public final void run() {
        TextView tv = (TextView) this._rp_tabContainer
                .findViewById(R.id.tab_content_message_text_view);
        tv.setVisibility(this._rp_newValue ? View.VISIBLE : View.INVISIBLE);
        tv.setText(this._rp_message);
    }
}
