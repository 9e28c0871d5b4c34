/*
 * Hides a collapsed view when run; INVISIBLE keeps the view's layout space, unlike GONE.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;

final class HideCollapsedViewRunnable implements Runnable {
    final TextToolPanel host;
    final View view;

    HideCollapsedViewRunnable(TextToolPanel host, View view) {
        this.host = host;
        this.view = view;
    }

    public final void run() {
        view.setVisibility(View.INVISIBLE);
    }
}
