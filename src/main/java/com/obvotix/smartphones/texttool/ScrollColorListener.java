/*
 * Turns the scroll position of the color list into a picked color. It finds the pixel offset
 * within the top row and, while the colors panel is shown and not animating, samples the host's
 * color there and applies it.
 */
package com.obvotix.smartphones.texttool;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

final class ScrollColorListener implements AbsListView.OnScrollListener {
    final TextToolPanel host;

    ScrollColorListener(TextToolPanel host) {
        this.host = host;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public final void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // No first child means an empty list, so there is nothing to sample.
        View v = view.getChildAt(0);
        if (v == null) {
            return;
        }

        // Total scrolled pixels, assuming every row is as tall as the first: with rows 100 high,
        // first visible position 3 and top at -40 this is 340.
        int offset = -v.getTop() + view.getFirstVisiblePosition()
                * v.getHeight();
        int currentRow = offset / v.getHeight();
        // Offset inside the top row; for 340 the row is 3 and y is 40.
        int y = offset - currentRow * v.getHeight();

        // while the colors panel is visible and not animating, sample the
        // color at the scroll offset
        if (host.colorsLayout.getVisibility() == View.VISIBLE
                && host.colorsLayout.getAnimation() == null) {
            // Sampling is skipped while the panel is animating, so a moving panel leaves the color
            // unchanged.
            int color = host.pixelAt(y, firstVisibleItem);
            host.red = Color.red(color);
            host.green = Color.green(color);
            host.blue = Color.blue(color);
            host.setColor();

        }
    }

}
