/*
 * One-shot layout listener for BackgroundColorDialog's color scroll view. Once the scroll view is
 * measured, it widens the three images to its width and builds the two strip bitmaps at its
 * measured width and height, storing them in the dialog's fields.
 */
package com.obvotix.smartphones.dialogs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obvotix.explaineverything.R;

final class ColorScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final BackgroundColorDialog dialog;
    
    ColorScrollLayoutListener(final BackgroundColorDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onGlobalLayout() {
        // A single LayoutParams object is shared by all three images, so a later change to its
        // fields applies to each image.
        final ViewGroup.LayoutParams layoutParams = this.dialog.firstImage.getLayoutParams();
        layoutParams.width = this.dialog.colorScroll.getMeasuredWidth();
        this.dialog.firstImage.setLayoutParams(layoutParams);
        this.dialog.middleImage.setLayoutParams(layoutParams);
        this.dialog.secondImage.setLayoutParams(layoutParams);
        final Bitmap decodedColors = BitmapFactory.decodeResource(this.dialog.context.getResources(), R.drawable.wi_colors);
        // With filter set to false, scaling copies the nearest source pixel instead of blending
        // neighbours.
        this.dialog.colorBitmap = Bitmap.createScaledBitmap(decodedColors, this.dialog.colorScroll.getMeasuredWidth(), this.dialog.colorScroll.getMeasuredHeight(), false);
        // The full-size decode is recycled once a separate scaled copy exists.
        if (this.dialog.colorBitmap != decodedColors) {
            decodedColors.recycle();
        }
        final Bitmap decodedReverted = BitmapFactory.decodeResource(this.dialog.context.getResources(), R.drawable.wi_color_reverted);
        this.dialog.revertedBitmap = Bitmap.createScaledBitmap(decodedReverted, this.dialog.colorScroll.getMeasuredWidth(), this.dialog.colorScroll.getMeasuredHeight(), false);
        if (this.dialog.revertedBitmap != decodedReverted) {
            decodedReverted.recycle();
        }
        // Scrolls the strip by one pixel only after both bitmaps exist.
        this.dialog.colorScroll.smoothScrollBy(1, 0);
        // Removed after its first call, so decoding and scaling happen once per registration.
        this.dialog.colorScroll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
