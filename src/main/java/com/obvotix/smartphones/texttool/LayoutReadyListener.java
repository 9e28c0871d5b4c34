/*
 * Global layout callback that, while the owner's ready flag is set, sizes the three strip images
 * to the scroll view's measured width, builds the normal and reverted color strip bitmaps at the
 * scroll view's measured size, collapses the colors container and scrolls to the screen breadth
 * before calling refreshColorStrips. ColorSampleReceiver reads these bitmaps only after ready has
 * turned false.
 */
package com.obvotix.smartphones.texttool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

final class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ShapeStylePanel owner;

    LayoutReadyListener(ShapeStylePanel shapeStylePanel) {
        this.owner = shapeStylePanel;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.owner.ready) {
            ViewGroup.LayoutParams layoutParams = this.owner.firstImage.getLayoutParams();
            // One LayoutParams object is shared by all three images, so each gets the scroll
            // view's measured width.
            layoutParams.width = this.owner.colorScrollView.getMeasuredWidth();
            this.owner.firstImage.setLayoutParams(layoutParams);
            this.owner.midImage.setLayoutParams(layoutParams);
            this.owner.secondImage.setLayoutParams(layoutParams);
            Bitmap decodeResource = BitmapFactory.decodeResource(this.owner.context.getResources(), R.drawable.wi_colors);
            // The strip is scaled to the scroll view's measured width and height; filter false
            // picks the nearest pixels rather than blending them.
            this.owner.colorStrip = Bitmap.createScaledBitmap(decodeResource, this.owner.colorScrollView.getMeasuredWidth(), this.owner.colorScrollView.getMeasuredHeight(), false);
            // Only the scaled copy is kept, so the decoded source is released unless scaling returned it.
            if (decodeResource != this.owner.colorStrip) {
                decodeResource.recycle();
            }
            decodeResource = BitmapFactory.decodeResource(this.owner.context.getResources(), R.drawable.wi_color_reverted);
            this.owner.colorStripReverted = Bitmap.createScaledBitmap(decodeResource, this.owner.colorScrollView.getMeasuredWidth(), this.owner.colorScrollView.getMeasuredHeight(), false);
            if (decodeResource != this.owner.colorStripReverted) {
                decodeResource.recycle();
            }
            this.owner.colorScrollView.smoothScrollBy(1, 0);
            // Nothing in this method clears ready before this point, so on this pass the colors
            // container is collapsed to width 0.
            if (this.owner.ready) {
                layoutParams = this.owner.colorsContainer.getLayoutParams();
                layoutParams.width = 0;
                this.owner.colorsContainer.setLayoutParams(layoutParams);
            }
            // Jumps straight to screenBreadth, with no animation, before refreshColorStrips runs.
            this.owner.colorScrollView.setScrollX(ScreenLayout.screenBreadth);
            this.owner.refreshColorStrips();
            // Built once: every later layout sees the collapsed container and a scroll view 0 wide.
            this.owner.ready = false;
        }
    }
}
