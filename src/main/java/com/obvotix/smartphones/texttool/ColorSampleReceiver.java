/*
 * Scroll callback that reads one pixel from the owner's color strip bitmap and stores its red,
 * green and blue in either the fill or the border fields, then calls setColor. It acts only once
 * colorStrip is set and ready is false, the state LayoutReadyListener leaves after building the
 * strips, and only in color mode.
 */
package com.obvotix.smartphones.texttool;

import android.graphics.Color;

import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.sharing.ShapeStyle;
import com.obvotix.smartphones.callbacks.ScrollListener;

final class ColorSampleReceiver implements ScrollListener {
    final ShapeStylePanel owner;

    ColorSampleReceiver(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onScrolled(int direction, int offset) {
        if (this.owner.colorStrip != null && !this.owner.ready) {
            int point;
            // The sample column is the distance between offset and half the screen breadth, so it
            // is never negative: with screenBreadth 1080, offset 400 gives 140 and offset 700
            // gives 160.
            if (offset < ScreenLayout.screenBreadth / 2) {
                point = (ScreenLayout.screenBreadth / 2) - offset;
            } else {
                point = offset - (ScreenLayout.screenBreadth / 2);
            }
            if (this.owner.colorOpacityMode == ShapeStyle.color) {
                // Direction 1 reads the normal strip and any other value reads the reverted one,
                // both at the vertical middle, toolHeight / 2.
                int color = direction == 1 ? this.owner.colorStrip.getPixel(point, ScreenLayout.toolHeight / 2) : this.owner.colorStripReverted.getPixel(point, ScreenLayout.toolHeight / 2);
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
