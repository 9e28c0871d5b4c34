/*
 * Positions the font list directly under its label, matching the label's width, and fills it.
 */
package com.obvotix.smartphones.texttool;

import android.view.View;
import android.widget.RelativeLayout;

import com.obvotix.smartphones.display.ScreenLayout;

final class LayoutRunnable implements Runnable {
    final TextToolPanel host;

    LayoutRunnable(TextToolPanel host) {
        this.host = host;
    }

    public final void run() {

        RelativeLayout.LayoutParams fontlistlayout = (RelativeLayout.LayoutParams) host.fontList
                .getLayoutParams();
        // getWidth and getLeft return 0 until fontTypeView has been laid out, so this must run
        // after layout for the list to line up with the label.
        fontlistlayout.width = host.fontTypeView.getWidth();
        // The top margin sits 15 pixels below the tool bar height.
        fontlistlayout.setMargins(host.fontTypeView.getLeft(),
                ScreenLayout.toolHeight + 15, 0, 0);

        // Each run builds a fresh adapter over the host's context.
        host.fontList.setAdapter(new FontListAdapter(host,
                host.context));
        host.fontList.setVisibility(View.VISIBLE);
    }

}
