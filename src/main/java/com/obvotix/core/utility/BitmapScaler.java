package com.obvotix.core.utility;

import android.graphics.Bitmap;

import com.obvotix.smartphones.display.ScreenLayout;

/**
 * Thumbnails generation and handling. 
 */
public final class BitmapScaler
{
	/**
	 * Bitmap scaling. The Bitmap is scaled so that one of its sides matches the thumbnail size,
	 * then cropped to a square thumbnail from the top-left corner if both sides are large enough.
	 * 
	 * @param originalBmp
	 * @return
	 */
	private static Bitmap createThumbnail(Bitmap originalBmp) {
		// The maximum size the thumbnail can be
		int maxThumbnailSize = ScreenLayout.screenBreadth / 6; 

		double factor = 1;

		if ( originalBmp.getWidth() < originalBmp.getHeight() ) {
							
			if (originalBmp.getWidth() > maxThumbnailSize) {
				factor = maxThumbnailSize / (double) originalBmp.getWidth();
			} else if(originalBmp.getWidth() < maxThumbnailSize) {
				factor = maxThumbnailSize / (double) originalBmp.getWidth();
			}
		} else {
			if (originalBmp.getHeight() > maxThumbnailSize) {
				factor = maxThumbnailSize / (double) originalBmp.getHeight();
			} else if(originalBmp.getHeight() < maxThumbnailSize) {
				factor = maxThumbnailSize / (double) originalBmp.getHeight();
			}		
		}
		
		// Scaling
		int scaledWidth = (int) Math.round(originalBmp.getWidth() * factor);
		int scaledHeight = (int) Math.round(originalBmp.getHeight() * factor);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBmp, scaledWidth, scaledHeight, true);
		
		// Cropping
		if (scaledBitmap.getHeight() >= maxThumbnailSize 
			&& scaledBitmap.getWidth() >= maxThumbnailSize) {
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, maxThumbnailSize, maxThumbnailSize);
		}
		
		return scaledBitmap;
	}
}
