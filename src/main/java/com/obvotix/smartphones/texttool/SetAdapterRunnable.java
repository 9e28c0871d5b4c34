/*
 * Fills the font list and sizes it to a caller-given width with zero height, placed at the tool
 * bar height from the left edge.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.widget.RelativeLayout;

import com.obvotix.smartphones.display.ScreenLayout;

final class SetAdapterRunnable implements Runnable {
    final TextToolPanel host;
    final int width;

    SetAdapterRunnable(TextToolPanel host, int width) {
        this.host = host;
        this.width = width;
    }

    public final void run() {
        // A new adapter on each run, as in LayoutRunnable; unlike it, the width comes from the
        // caller and there is no extra 15-pixel top margin or left alignment.
        host.fontList.setAdapter(new FontListAdapter(host,
                host.context));
        host.fontList.getLayoutParams().width = width;
        // Height starts at 0, so the list takes no vertical space until something changes it.
        host.fontList.getLayoutParams().height = 0;
        ((RelativeLayout.LayoutParams) host.fontList
                .getLayoutParams()).setMargins(0, ScreenLayout.toolHeight, 0,
                0);
        host.fontList.setVisibility(View.VISIBLE);
    }
}
