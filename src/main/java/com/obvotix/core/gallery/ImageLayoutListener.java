/*
 * Resizes an image view to the owner's imageWidth:imageHeight ratio once layout gives it a
 * non-zero height, rounding both sides up to even numbers, then unregisters itself so it runs only
 * once.
 */
package com.obvotix.core.gallery;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final WelcomeGuideAdapter owner;
	final ImageView imageView;
	
	ImageLayoutListener(final WelcomeGuideAdapter owner, final ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public final void onGlobalLayout() {
		// Layout passes with zero height are skipped, and the listener stays registered until a
		// real height arrives.
		if(imageView.getHeight() != 0){
			// Subtracting 0.0F makes the division floating point. Example: height 500, imageHeight
			// 400 and imageWidth 300 give scale 1.25, width 375 rounded up to 376, and height 500.
			float scaleFactor = (imageView.getHeight() - 0.0F) / owner.imageHeight;
			int viewWidth = (int) (owner.imageWidth * scaleFactor);
			int viewHeight = (int) (owner.imageHeight * scaleFactor);
			
			if((viewWidth % 2)!=0){
				viewWidth++;
			}

			if((viewHeight % 2)!=0){
				viewHeight++;
			}

			// Get layout params.
			RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			
			// Set needed width and height.
			imageLayoutParams.width = viewWidth;
			imageLayoutParams.height = viewHeight;
			
			// Apply layout params.
			imageView.setLayoutParams(imageLayoutParams);
			imageView.setLayoutParams(imageLayoutParams);
					
			// Remove this listener (with better method).
			imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}
};
