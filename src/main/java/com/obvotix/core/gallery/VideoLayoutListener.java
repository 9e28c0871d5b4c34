/*
 * Sizes a video view to the owner's imageWidth:imageHeight ratio once layout gives it a non-zero
 * height, rounds both sides up to even numbers, then removes itself. For the welcome video, the
 * height comes from the screen's short side minus twice ScreenLayout.padding, less one margin on
 * each side, and the top margin becomes twice that margin.
 */
package com.obvotix.core.gallery;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

final class VideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final WelcomeGuideAdapter owner;
	final VideoView videoView;
	
	VideoLayoutListener(final WelcomeGuideAdapter owner, final VideoView videoView) {
		this.owner = owner;
		this.videoView = videoView;
	}

	@Override
	public final void onGlobalLayout() {
		if(videoView.getHeight() != 0){
			float margin = 0;
			float viewHeight = videoView.getHeight();
			float viewWidth = 0;
			
			if(videoView.getId() == R.id.vvWelcome){
				margin = owner.context.getResources().getDimension(R.dimen.standard_padding_medium);
				viewHeight = ScreenLayout.getShortSide() - ScreenLayout.padding * 2;
			}
			
			float scaleFactor;
			// Example for the welcome video: short side 680 and padding 20 give 640, and margin 20
			// then gives (640 - 40) / 400 = 1.5 with imageHeight 400. An imageWidth of 250 gives
			// width 375, rounded up to 376, and the height is 600.
			scaleFactor = (viewHeight - margin * 2) / owner.imageHeight;

			viewWidth  = (int) (owner.imageWidth * scaleFactor);
			viewHeight = (int) (owner.imageHeight * scaleFactor);
			
			if((viewWidth % 2)!=0){
				viewWidth++;
			}

			if((viewHeight % 2)!=0){
				viewHeight++;
			}

			// Get layout params.
			RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
			
			// Set needed width and height.
			imageLayoutParams.width = (int)viewWidth;
			imageLayoutParams.height = (int)viewHeight;
			
			// Set needed margin (supposes that margin is regular).
			if(margin != 0){
				// The cast applies to margin before the doubling, so a margin of 12.6 becomes 24.
				imageLayoutParams.topMargin = (int) margin * 2;
			}
			
			// Apply layout params.
			videoView.setLayoutParams(imageLayoutParams);
					
			// Remove this listener (with better method).
			videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
	}		
};
