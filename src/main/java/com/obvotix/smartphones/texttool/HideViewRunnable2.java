package com.obvotix.smartphones.texttool;

import android.view.View;

final class HideViewRunnable2 implements Runnable {
    final TextToolPanel host;
    final View view;

    HideViewRunnable2(TextToolPanel host, View view) {
        this.host = host;
        this.view = view;
    }

    public final void run() {
        // INVISIBLE rather than GONE, so the view keeps its layout space.
        view.setVisibility(View.INVISIBLE);
    }
}
