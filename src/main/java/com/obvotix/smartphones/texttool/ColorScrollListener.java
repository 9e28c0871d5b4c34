/*
 * List scroll callback that turns the list's scroll position into an offset within the top row,
 * asks the owner for the strip color there and stores it as fill or border RGB before calling
 * setColor. onScrollStateChanged does nothing.
 */
package com.obvotix.smartphones.texttool;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;

import com.obvotix.smartphones.sharing.ShapeStyle;

final class ColorScrollListener implements AbsListView.OnScrollListener {
    final ShapeStylePanel owner;

    ColorScrollListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View childAt = view.getChildAt(0);
        if (childAt != null) {
            // Absolute scroll offset in pixels, taking every row to be as tall as the first
            // visible child: with rows 100 high, first visible position 3 and child top -40, the
            // offset is 340.
            int listOffset = -childAt.getTop() + (view.getFirstVisiblePosition() * childAt.getHeight());
            int row = listOffset / childAt.getHeight();
            // Continuing that example, row is 3 and rowOffset is 40, the part of the top row
            // scrolled out of view; a list with no child skips all of this.
            int rowOffset = listOffset - (childAt.getHeight() * row);
            // Colors only update when the container is VISIBLE, not animating, and the panel
            // is in color mode.
            if (this.owner.colorsContainer.getVisibility() == View.VISIBLE && this.owner.colorsContainer.getAnimation() == null && this.owner.colorOpacityMode == ShapeStyle.color) {
                int color = this.owner.getStripColor(rowOffset, firstVisibleItem);
                if (this.owner.fillBorderMode == ShapeStyle.fill) {
                    this.owner.colorRed = Color.red(color);
                    this.owner.colorGreen = Color.green(color);
                    this.owner.colorBlue = Color.blue(color);
                } else {
                    this.owner.borderRed = Color.red(color);
                    this.owner.borderGreen = Color.green(color);
                    this.owner.borderBlue = Color.blue(color);
                }
                this.owner.setColor();
            }
        }
    }
}
